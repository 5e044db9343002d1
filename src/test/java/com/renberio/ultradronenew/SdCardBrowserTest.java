/*
 * Robolectric tests of the drone SD-card side. The LogicWiFi singleton is pointed by the
 * lgwifi.board system property at a temporary folder whose sdcard/PHOTO and sdcard/VIDEO
 * subfolders hold the card's files. Screens are opened through the files screen's tiles with
 * isSdCard set, and downloads land in FileManageSys's sd snapshot and record folders, which setUp
 * empties. Card states arrive on other threads, so waitFor keeps idling the main looper until a
 * condition holds. Two tests swap wifi.Interface for a Proxy that holds or watches
 * CallbackSdCarDlState calls before handing them to the browser.
 */
package com.renberio.ultradronenew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renberio.adapter.ScanAdapter;
import com.renberio.symasdcard.ScanImage;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import uk.co.senab.photoview.PhotoView;

/**
 * The drone's SD card: the files screen's counts from the card, and the SD
 * browser's listing, fetching, download, select, delete, copy and open, against a board folder
 * standing in for the drone.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardBrowserTest {
    /**
     * JUnit creates a fresh folder for each test and removes it afterwards, so each test's card
     * starts with only the files that test writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File board;
    /**
     * A single shared instance: StartPlay in setUp must be paired with StopPlay and a cleared
     * Interface in tearDown, or the next test inherits this one's connection and callbacks.
     */
    private final LogicWiFi wifi = LogicWiFi.getInstance();

    @Before
    public void setUp() throws Exception {
        // The launcher screen is set up first, as on an app start.
        Robolectric.buildActivity(MainActivity.class).setup();
        board = tmp.newFolder("board");
        // PHOTO and VIDEO are the two card folders that photo() and video() write into.
        new File(board, "sdcard/PHOTO").mkdirs();
        new File(board, "sdcard/VIDEO").mkdirs();
        // The phone-side download folders persist across tests, so earlier downloads are deleted
        // first; listFiles returns null when a folder does not exist yet, hence the check.
        for (String dir : new String[]{FileManageSys.get_sdsnapshot_path(), FileManageSys.get_sdrecord_path()}) {
            File[] old = new File(dir).listFiles();
            if (old != null) for (File f : old) f.delete();
        }
        // Set before StartPlay and cleared only after StopPlay, so the whole connection sees this
        // test's board.
        System.setProperty("lgwifi.board", board.getPath());
        wifi.StartPlay(1, 0);                       // as the flight screen connects
    }

    @After
    public void tearDown() {
        wifi.StopPlay();
        // Drops any proxy a test has installed.
        wifi.Interface = null;
        System.clearProperty("lgwifi.board");
        FilesActivity.isSdCard = false;
        MyVideoActivity.path = null;
        ScanAdapter.picList.clear();
        ImageLoader.getInstance().destroy();
    }

    // ---- the files screen, drone side ----

    @Test
    public void filesScreenCountsTheCardAndOpensTheSdBrowser() throws Exception {
        photo("PIC1.jpg", 40, 30);
        photo("PIC2.jpg", 40, 30);
        // video() also writes REC1.mp4.jpg into VIDEO, so the expected counts of 2 and 1 show that
        // the thumbnail is not counted as a photo.
        video("REC1.mp4", 1000);
        FilesActivity.isSdCard = true;
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
        // The root layout is read by child index: 0 and 1 are the photo and video tiles, 2 and 3
        // their counts.
        ViewGroup layout = (ViewGroup) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        TextView photos = (TextView) layout.getChildAt(2), videos = (TextView) layout.getChildAt(3);
        // The counts come from the card asynchronously, hence the wait.
        waitFor(() -> "2".equals(photos.getText().toString()) && "1".equals(videos.getText().toString()));

        layout.getChildAt(0).performClick();
        Intent i = shadowOf(files).getNextStartedActivity();
        assertEquals(NewLibSdCardActivity.class.getName(), i.getComponent().getClassName());
        // The default is the opposite of the expected value, so an absent extra fails; the video
        // tile's check below works the same way.
        assertTrue(i.getBooleanExtra("photTag", false));
        layout.getChildAt(1).performClick();
        assertFalse(shadowOf(files).getNextStartedActivity().getBooleanExtra("photTag", true));
    }

    // ---- the SD browser ----

    @Test
    public void photosAreFetchedListedAndOpenInThePagerFromTheirPath() throws Exception {
        // PIC2 gets its own 60x20 size so its page can be told apart in the pager.
        byte[] p1 = photo("PIC1.jpg", 40, 30), p2 = photo("PIC2.jpg", 60, 20);
        NewLibSdCardActivity a = open(true);
        GridView grid = a.findViewById(R.id.photo_files_grid_view);
        // Two tiles appear only after both photos have been fetched to the phone.
        waitFor(() -> grid.getChildCount() == 2);
        String dl = FileManageSys.get_sdsnapshot_path();
        // Each fetched copy must match the card's file byte for byte.
        assertArrayEquals(p1, Files.readAllBytes(new File(dl, "PIC1.jpg").toPath()));
        assertArrayEquals(p2, Files.readAllBytes(new File(dl, "PIC2.jpg").toPath()));
        // The grid order is not asserted, so names are collected and the tapped position is found
        // by name.
        List<String> shown = new ArrayList<>();
        for (int k = 0; k < 2; k++)
            shown.add(((TextView) grid.getChildAt(k).findViewById(R.id.sd_filesname)).getText().toString());
        assertTrue(shown.contains("PIC1.jpg") && shown.contains("PIC2.jpg"));

        int pos = shown.indexOf("PIC2.jpg");
        tap(grid, pos);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), i.getComponent().getClassName());
        // The pager must be opened with sdcard set true, and it is built from that same Intent.
        assertTrue(i.getBooleanExtra("sdcard", false));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
        idle();
        HackyViewPager vp = pager.findViewById(R.id.pager);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(pos, vp.getCurrentItem());
        // For pos 1 the indicator reads 2/2.
        assertEquals((pos + 1) + "/2", ((TextView) pager.findViewById(R.id.mindicator)).getText().toString());
        boolean seen = false;                        // the tapped photo's page shows its 60x20 picture
        // Only pages the pager has created are children; each must have a picture, and one must be
        // 60x20.
        for (int k = 0; k < vp.getChildCount(); k++) {
            Drawable d = ((PhotoView) vp.getChildAt(k).findViewById(R.id.photoview)).getDrawable();
            assertNotNull(d);
            seen |= d.getIntrinsicWidth() == 60 && d.getIntrinsicHeight() == 20;
        }
        assertTrue(seen);
    }

    @Test
    public void videoIsListedWithItsThumbnailDownloadedWithProgressAndPlayed() throws Exception {
        // 100000 bytes yields many progress steps during the download.
        byte[] mp4 = video("REC1.mp4", 100_000);
        // Read before the browser opens, to compare with the thumbnail it fetches.
        byte[] thumb = Files.readAllBytes(new File(board, "sdcard/VIDEO/REC1.mp4.jpg").toPath());
        NewLibSdCardActivity a = open(false);
        GridView grid = a.findViewById(R.id.photo_files_grid_view);
        waitFor(() -> grid.getChildCount() == 1);
        String dl = FileManageSys.get_sdrecord_path();
        ScanImage v = ScanAdapter.picList.get(0);
        assertEquals("REC1.mp4", v.getFileName());
        // After listing, the tile's load mode is 1 and its picture is the fetched thumbnail; mode
        // 3 marks the finished download further down.
        assertEquals(1, v.getLoadmode());
        assertEquals(new File(dl, "REC1.mp4.jpg").getPath(), new File(v.getPhotoPath()).getPath());
        assertArrayEquals(thumb, Files.readAllBytes(new File(dl, "REC1.mp4.jpg").toPath()));

        assertEquals(View.GONE, a.findViewById(R.id.play3d).getVisibility());   // no 3D player from the card
        tap(grid, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a video that has not been downloaded opens a menu whose first item is Download.
        assertEquals("Download", shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<Integer> progress = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        // Runs the looper one task at a time so every progress value the tile passes through is
        // seen. When nothing is queued, it sleeps 2 ms to let the card thread post more, and it
        // gives up after 10 s.
        while (v.getLoadmode() != 3) {
            assertTrue("download did not finish", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(2);
                continue;
            }
            looper.runOneTask();
            int p = v.getLoadProgress();
            // Records a value only when it differs from the last one, so a run like 0, 0, 12, 12,
            // 40 is kept as 0, 12, 40.
            if (progress.isEmpty() || progress.get(progress.size() - 1) != p) progress.add(p);
            // The toast check makes this happen only once, at the first mid-download step: a tap
            // then must show the not-downloaded toast and open no new menu.
            if (p > 0 && p < 100 && ShadowToast.getTextOfLatestToast() == null) {
                grid.performItemClick(grid.getChildAt(0), 0, 0);   // the tile in flight refuses taps

                assertTrue(ShadowToast.getTextOfLatestToast().contains("have not download"));
                assertTrue(menu == ShadowAlertDialog.getLatestAlertDialog());
            }
        }
        // There must be more than five distinct, strictly rising steps, ending at 100.
        assertTrue(progress.toString(), progress.size() > 5);
        for (int k = 1; k < progress.size(); k++) assertTrue(progress.toString(), progress.get(k) > progress.get(k - 1));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertArrayEquals(mp4, Files.readAllBytes(new File(dl, "REC1.mp4").toPath()));

        // Once the download is finished, a tap plays it instead of opening the menu.
        tap(grid, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), i.getComponent().getClassName());
        String path = new File(dl, "REC1.mp4").getPath();
        // Both paths go through File.getPath, so doubled or trailing separators do not affect the
        // comparison.
        assertEquals(path, new File(i.getStringExtra("PlayPathKey")).getPath());
        MyVideoActivity player = Robolectric.buildActivity(MyVideoActivity.class, i).setup().get();
        assertEquals(path, new File(shadowOf((VideoView) player.findViewById(R.id.reviewv1)).getVideoPath()).getPath());
    }

    @Test
    public void selectedFilesAreDeletedOnCardAndPhoneAndCopiedToTheGallery() throws Exception {
        photo("PIC1.jpg", 40, 30);
        photo("PIC2.jpg", 40, 30);
        NewLibSdCardActivity a = open(true);
        GridView grid = a.findViewById(R.id.photo_files_grid_view);
        waitFor(() -> grid.getChildCount() == 2);
        // The picList order gives the first tile's name, which is deleted, and the second's, which
        // is kept.
        String gone = ScanAdapter.picList.get(0).getFileName(), kept = ScanAdapter.picList.get(1).getFileName();
        a.findViewById(R.id.select).performClick();
        tap(grid, 0);
        a.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getChildCount() == 1);
        String dl = FileManageSys.get_sdsnapshot_path();
        // Deletion removes the file on the card and its fetched copy on the phone, and leaves the
        // other photo in both places.
        assertFalse(new File(board, "sdcard/PHOTO/" + gone).exists());
        assertFalse(new File(dl, gone).exists());
        assertTrue(new File(board, "sdcard/PHOTO/" + kept).exists());
        assertTrue(new File(dl, kept).exists());

        a.findViewById(R.id.select).performClick();
        tap(grid, 0);
        a.findViewById(R.id.addSnapot).performClick();
        // Copying the remaining photo must end with the success toast.
        waitFor(() -> "Copied successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhotoDeletedWhileOthersAreFetchedLeavesTheRestListed() throws Exception {
        for (String name : new String[]{"PIC1.jpg", "PIC2.jpg", "PIC3.jpg"}) photo(name, 40, 30);
        PausedExecutorService tasks = new PausedExecutorService();   // the browser's listing tasks, run by hand
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Only create() runs at first, so the proxy below is in place before start and resume.
        ActivityController<NewLibSdCardActivity> c = Robolectric.buildActivity(NewLibSdCardActivity.class, tileIntent(true)).create();
        NewLibSdCardActivity a = c.get();
        GridView grid = a.findViewById(R.id.photo_files_grid_view);
        LogicWiFi.LogicWiFiInterface act = a;       // the card's states are held and passed on by hand
        List<LogicWiFi.lgSdCarDlState> held = new ArrayList<>();
        // The proxy keeps each CallbackSdCarDlState state in held instead of delivering it, and
        // forwards every other call to the browser.
        wifi.Interface = (LogicWiFi.LogicWiFiInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LogicWiFi.LogicWiFiInterface.class}, (p, m, args) -> m.getName().equals("CallbackSdCarDlState")
                        ? held.add((LogicWiFi.lgSdCarDlState) args[0]) : m.invoke(act, args));
        c.start().postCreate(null).resume().visible();
        List<String> done = new ArrayList<>();      // files whose last state was passed on
        // Passes the held states on in arrival order, noting files whose state has Even 3, then
        // runs the queued listing tasks. It returns false so it can sit after || in waitFor and
        // run on every poll until the left side holds.
        BooleanSupplier passOn = () -> {            // passes the held states on, runs their tasks; false
            for (LogicWiFi.lgSdCarDlState s : held) {
                if (s.Even == 3) done.add(s.FileName);
                act.CallbackSdCarDlState(s);
            }
            held.clear();
            tasks.runAll();
            return false;
        };
        // Tiles appear only as held states are passed on and their tasks run.
        waitFor(() -> grid.getChildCount() > 0 || passOn.getAsBoolean());
        // The first tile is deleted while the other photos' states may still be held.
        String gone = tile(0).getFileName();
        a.findViewById(R.id.select).performClick();
        tap(grid, 0);
        a.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // PIC1, the oldest name, comes last: its listing runs with one file more finished than are left.
        waitFor(() -> done.contains("PIC1.jpg") && grid.getChildCount() == 2 || passOn.getAsBoolean());
        // The deleted photo must not come back once the last listing has run.
        for (ScanImage s : ScanAdapter.picList) assertFalse(s.getFileName().equals(gone));
        tasks.shutdown();
    }

    // ---- rules: the SD browser's download bookkeeping ----

    @Test
    public void downloadStatesSetProgressFinishTheTileAndReportTheTimeout() throws Exception {
        video("REC1.mp4", 1000);
        NewLibSdCardActivity a = open(false);
        GridView grid = a.findViewById(R.id.photo_files_grid_view);
        waitFor(() -> grid.getChildCount() == 1);
        ScanImage v = ScanAdapter.picList.get(0);
        wifi.Interface = null;                      // from here only the states below arrive
        a.CallbackSdCarDlState(state("REC1.mp4", 2, 100, 1000));   // before any tile was tapped
        // Before any download has started, a progress state changes nothing.
        assertEquals(0, v.getLoadProgress());
        tap(grid, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        a.CallbackSdCarDlState(state("REC1.mp4", 2, 999, 1000));
        assertEquals(99, v.getLoadProgress());      // 99.9 % is not finished
        // The tile stays in load mode 2, downloading, until a finishing state arrives.
        assertEquals(2, v.getLoadmode());
        a.CallbackSdCarDlState(state("REC2.mp4", 2, 100, 1000));
        assertEquals(99, v.getLoadProgress());      // another file's state leaves the tile
        // An Even of -7 resets progress to 0 and reports a timeout in a toast.
        a.CallbackSdCarDlState(state("REC1.mp4", -7, 0, 1000));
        assertEquals(0, v.getLoadProgress());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("timeout"));
        a.findViewById(R.id.select).performClick();   // select mode, with no copy queued
        // Even 3 finishes the tile even in select mode, setting load mode 3 and progress 100.
        a.CallbackSdCarDlState(state("REC1.mp4", 3, 1000, 1000));
        assertEquals(3, v.getLoadmode());
        assertEquals(100, v.getLoadProgress());
        // Leaves select mode, so the next tap opens the video instead of selecting it.
        a.findViewById(R.id.select).performClick();
        tap(grid, 0);                               // no longer downloading: the tap plays it
        assertEquals(MyVideoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyQueueDownloadsTheSelectedVideosInTurn() throws Exception {
        // Two 50000-byte videos; because video() seeds its random content by size, both files hold
        // the same bytes.
        byte[] v1 = video("REC1.mp4", 50_000), v2 = video("REC2.mp4", 50_000);
        NewLibSdCardActivity a = open(false);
        GridView grid = a.findViewById(R.id.photo_files_grid_view);
        waitFor(() -> grid.getChildCount() == 2);
        a.findViewById(R.id.select).performClick();
        tap(grid, 0);
        tap(grid, 1);
        LogicWiFi.LogicWiFiInterface act = a;      // sees each state the browser is given
        List<String> wrong = new ArrayList<>();
        // For every call, the proxy notes which tiles were already finished, forwards the call,
        // and records an error if the browser threw or if a tile became finished by a state naming
        // another file.
        wifi.Interface = (LogicWiFi.LogicWiFiInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LogicWiFi.LogicWiFiInterface.class}, (p, m, args) -> {
                    boolean[] was = {tile(0).getLoadmode() == 3, tile(1).getLoadmode() == 3};
                    Object r = null;
                    try {
                        r = m.invoke(act, args);
                    } catch (InvocationTargetException e) {
                        wrong.add(String.valueOf(e.getCause()));
                    }
                    for (int k = 0; k < 2; k++)             // a tile finishes on its own file's state only
                        if (!was[k] && tile(k).getLoadmode() == 3
                                && !tile(k).getFileName().equals(((LogicWiFi.lgSdCarDlState) args[0]).FileName))
                            wrong.add(tile(k).getFileName() + " finished by " + ((LogicWiFi.lgSdCarDlState) args[0]).FileName);
                    return r;
                });
        // Copy, with both videos selected, queues their downloads.
        a.findViewById(R.id.addSnapot).performClick();
        String dl = FileManageSys.get_sdrecord_path();
        // Waits until both files have their full length, both tiles are finished and the copy
        // toast is shown.
        waitFor(() -> new File(dl, "REC1.mp4").length() == v1.length && new File(dl, "REC2.mp4").length() == v2.length
                && tile(0).getLoadmode() == 3 && tile(1).getLoadmode() == 3
                && "Copied successfully".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(200);                           // the card's last states arrive and are taken
        idle();
        // Any recorded exception or wrongly attributed finish fails here, listed by name.
        assertEquals("[]", wrong.toString());
        assertArrayEquals(v1, Files.readAllBytes(new File(dl, "REC1.mp4").toPath()));
        assertArrayEquals(v2, Files.readAllBytes(new File(dl, "REC2.mp4").toPath()));
    }

    // ---- helpers ----

    /** The files screen on the drone's card, its photo or video tile, and the browser it opens. */
    private NewLibSdCardActivity open(boolean photos) throws Exception {
        return Robolectric.buildActivity(NewLibSdCardActivity.class, tileIntent(photos)).setup().get();
    }

    /**
     * Sets isSdCard, builds the files screen and clicks child 0 of its root layout for photos or
     * child 1 for videos, then returns the Intent that click started without starting it.
     */
    private static Intent tileIntent(boolean photos) {
        FilesActivity.isSdCard = true;
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(photos ? 0 : 1).performClick();
        return shadowOf(files).getNextStartedActivity();
    }

    private static ScanImage tile(int k) {
        return ScanAdapter.picList.get(k);
    }

    private static void tap(GridView grid, int pos) {
        // Idles so that dialogs and toasts posted by the tap appear before callers look for them.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle();
    }

    private LogicWiFi.lgSdCarDlState state(String name, int even, long recv, long size) {
        // lgSdCarDlState is an inner class, so it is made through the shared LogicWiFi object;
        // FileType is fixed at 3 for every state built here.
        LogicWiFi.lgSdCarDlState s = wifi.new lgSdCarDlState();
        s.FileName = name;
        s.FileType = 3;
        s.Even = even;
        // RecvSize and FileSize are byte counts; the tile's progress is their ratio in whole
        // percent, so 999 of 1000 gives 99.
        s.RecvSize = recv;
        s.FileSize = size;
        return s;
    }

    private byte[] photo(String name, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The colour comes from the size, so pictures of different sizes also differ in colour.
        bmp.eraseColor(Color.rgb(w, h, 200));
        // Names containing .mp4, such as the thumbnail REC1.mp4.jpg, go to VIDEO; all other names
        // go to PHOTO.
        File f = new File(board, "sdcard/" + (name.contains(".mp4") ? "VIDEO/" : "PHOTO/") + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the encoded bytes as stored, for byte comparison with the downloads.
        return Files.readAllBytes(f.toPath());
    }

    private byte[] video(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeded by size, so a given size produces the same content on every run.
        new Random(size).nextBytes(data);
        Files.write(new File(board, "sdcard/VIDEO/" + name).toPath(), data);
        photo(name + ".jpg", 40, 30);               // its thumbnail beside it
        return data;
    }

    private static void idle() {
        // Runs everything due without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (with frames) until ok holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round moves the looper clock 20 ms so delayed posts and frames run, checks the
            // condition, then sleeps 10 ms of real time so the card thread can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (ok.getAsBoolean()) return;
            // Fails once 10 s of wall time have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
