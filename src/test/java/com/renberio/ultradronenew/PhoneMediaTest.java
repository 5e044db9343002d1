/*
 * Robolectric tests that build the phone-side media screens from files written into the app's
 * external Pictures and Movies folders, then check what each screen lists, counts, copies, deletes
 * and starts. AsyncTasks are routed to a paused executor, so each helper builds a screen, runs the
 * queued tasks with tasks.runAll() and advances the main looper before any view is read. The
 * helpers chain: browser() goes through files() and builds the next screen from the Intent the
 * click started, and player() goes through browser(false). Static lists and paths on the screens
 * outlive each test, so setUp and tearDown reset them.
 */
package com.renberio.ultradronenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renberio.adapter.LocalScanAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The phone's media screens as the app joins them on Android 10+: launcher, files screen,
 * phone browser, photo pager, players. The input is what the flight screen
 * saves: Pictures/Picture<date>.jpg, Movies/Video<date>.mp4 with Pictures/Video<date>.jpg.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMediaTest {
    /**
     * The Robolectric application; it supplies the external folders and the context for every
     * Intent built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTasks queue here and run only on runAll(), which lets each helper decide when a
     * screen's background listing happens; it is shut down in tearDown.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    /**
     * Captured when the test instance is made, before setUp changes the default, so tearDown can
     * put the original zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * The app-specific Pictures and Movies folders that media() fills; they are assigned in setUp.
     */
    private File pics, movies;

    @Before
    public void setUp() {
        // Without this, listing tasks would run on their own threads, and the counts could be read
        // before the tasks finish.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));  // a half-hour zone must not shift play times
        // A static flag shared with the SD-card tests; false makes the files screen work on the
        // phone's folders.
        FilesActivity.isSdCard = false;
        MyVideoActivity.path = null;
        // The browser's static photo list would otherwise carry paths from an earlier test.
        LocalScanAdapter.picList.clear();
        pics = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Both folders are created here because a test may have removed one;
        // videoBrowserOfAFolderThatCannotBeListedHasNoVideo replaces Movies with a plain file and
        // deletes it at the end.
        pics.mkdirs();
        movies.mkdirs();
        // The launcher screen is set up before any media screen, as the app does on start.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        tasks.shutdown();
        TimeZone.setDefault(zone);
        MyVideoActivity.path = null;
        LocalScanAdapter.picList.clear();
        // Resets the image loader singleton so the next test's screens start it again.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Three photos, newest first by time (not by name); a video with its thumbnail, a video
     * without one but with a "Video" png beside it in Movies, where 10+ keeps no thumbnails.
     */
    private File[] media() throws Exception {
        // The modified times are 9000, 5000 and 1000, so newest first gives p[0], p[1], p[2].
        // Sorting by name would order them 100000, 110000, 120000, that is p[0], p[2], p[1], so a
        // name sort fails the order checks.
        File[] p = {image(pics, "Picture20240101100000.jpg", 9000),
                image(pics, "Picture20240101120000.png", 5000), image(pics, "Picture20240101110000.jpg", 1000)};
        // A video thumbnail in Pictures: the photo list must skip it, and the video browser pairs
        // Video20240101130000.mp4 with it.
        image(pics, "Video20240101130000.jpg", 7000);
        // Empty video files; only their names and existence matter.
        new FileOutputStream(new File(movies, "Video20240101130000.mp4")).close();
        new FileOutputStream(new File(movies, "Video20240101140000.mp4")).close();
        // A png beside the second video in Movies; it must not give that video a tile.
        image(movies, "Video20240101140000.png", 7000);
        // Returns only the three photos, in the newest-first order the browser is expected to
        // show.
        return p;
    }

    /**
     * Writes a real 64x48 bitmap, encoded as PNG or JPEG according to the name's extension so
     * image decoders accept it, then stamps the given modified time.
     */
    private static File image(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(name.endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Must come after the stream is closed: writing the file sets its modified time to now,
        // which would undo the order media() relies on.
        f.setLastModified(time);
        return f;
    }

    /**
     * Advances the paused main looper's clock by ms and runs whatever comes due; idle(0) runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls for up to five seconds of wall time, idling the looper every 10 ms so results posted
     * from real background threads, such as a copy, get delivered. It does not fail on timeout, so
     * callers assert afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean()
                && System.currentTimeMillis() < end; Thread.sleep(10)) idle(0);
    }

    /** The files screen as the flight screen's phone button opens it, its AsyncTasks run. */
    private FilesActivity files() {
        // Uses an explicit Intent, as the flight screen sends. runAll() runs the counting tasks
        // and idle(100) delivers their results to the views.
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class,
                new Intent(app, FilesActivity.class)).setup().get();
        tasks.runAll();
        idle(100);
        return files;
    }

    /** The phone browser, opened by tapping the files screen's photo or video tile. */
    private LocalScanImageActivity browser(boolean photo) {
        FilesActivity files = files();
        ((View) ReflectionHelpers.getField(files, photo ? "photoView" : "videoView")).performClick();
        // Building from the started Intent keeps its extras, such as isPhoto, exactly as the app
        // passes them.
        LocalScanImageActivity b = Robolectric.buildActivity(LocalScanImageActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        tasks.runAll();
        idle(100);
        return b;
    }

    /** The Intent the video browser starts for its only video, with the 3D toggle on or off. */
    private Intent player(boolean in3d) {
        LocalScanImageActivity b = browser(false);
        // The toggle must be set before the tap, because the tap decides which player Intent is
        // started.
        if (in3d) b.findViewById(R.id.play3d).performClick();
        tap(b.findViewById(R.id.photo_files_grid_view), 0);
        return shadowOf(b).getNextStartedActivity();
    }

    private static void tap(GridView grid, int position) {
        // The view is looked up by child index, which equals the adapter position only while the
        // grid's first item is at the top; the id passed is the position too.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** A finger's down and up at the view's centre. */
    private static void touch(View v) {
        // Down and up share one down time and are 50 ms apart, so views see a short tap at the
        // centre; on a SeekBar the centre maps to roughly half its range.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void pressYes() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Both buttons are checked because the screens do not all put Yes on the same side; only
        // the one labelled Yes is clicked.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button b = d.getButton(which);
            if ("Yes".contentEquals(b.getText())) b.performClick();
        }
        // Runs what the click posted, such as list refreshes, before callers assert.
        idle(0);
    }

    /** Whether MediaScannerConnection was asked to scan this file. */
    private static boolean scanned(File f) {
        // Relies on Robolectric's log capture: a scan request shows up as a log line under that
        // tag that contains the file name.
        return ShadowLog.getLogsForTag("MediaScannerConnection").stream().anyMatch(l -> l.msg.contains(f.getName()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void filesScreenCountsWhatTheBrowserListsAndOpensIt() throws Exception {
        media();
        FilesActivity files = files();
        // Three photos, because the video thumbnail in Pictures is not counted.
        assertEquals("3", ((TextView) ReflectionHelpers.getField(files, "photoCountText")).getText().toString());
        // Only the video whose thumbnail is in Pictures counts, as in the browser.
        assertEquals("1", ((TextView) ReflectionHelpers.getField(files, "videoCountText")).getText().toString());
        for (boolean photo : new boolean[]{true, false}) {
            ((View) ReflectionHelpers.getField(files, photo ? "photoView" : "videoView")).performClick();
            Intent next = shadowOf(files).getNextStartedActivity();
            assertEquals(LocalScanImageActivity.class.getName(), next.getComponent().getClassName());
            // The default is the opposite of the expected value, so a missing extra fails.
            assertEquals(photo, next.getBooleanExtra("isPhoto", !photo));
        }
    }

    @Test
    public void photoBrowserListsNewestFirstCopiesAndDeletes() throws Exception {
        File[] p = media();
        LocalScanImageActivity b = browser(true);
        GridView grid = b.findViewById(R.id.photo_files_grid_view);
        // Each photo once, newest first; the video thumbnail is no photo.
        assertEquals(3, grid.getCount());
        // getItemAtPosition returns the path string, so order and identity are checked in one
        // pass.
        for (int i = 0; i < 3; i++) assertEquals(p[i].getPath(), grid.getItemAtPosition(i));

        // Select mode with nothing chosen: delete must refuse and show a toast instead of asking.
        b.findViewById(R.id.select).performClick();
        b.findViewById(R.id.delete).performClick();
        assertEquals("Select Photo", ShadowToast.getTextOfLatestToast());
        // Positions 0 and 2 hold p[0] and p[2], leaving the middle photo unchosen.
        tap(grid, 0);
        tap(grid, 2);
        b.findViewById(R.id.addSnapot).performClick();
        // The earlier Select Photo toast counts as the first, so the copy must show two more
        // before its result is read.
        await(() -> ShadowToast.shownToastCount() == 3);
        // Only the two chosen files may reach the media scanner.
        assertTrue(scanned(p[0]) && scanned(p[2]) && !scanned(p[1]));
        assertEquals("Copied successfully", ShadowToast.getTextOfLatestToast());

        b.findViewById(R.id.select).performClick();
        tap(grid, 0);
        tap(grid, 2);
        b.findViewById(R.id.delete).performClick();
        // After two of the three photos are deleted, the grid must hold only p[1], now at position
        // 0.
        pressYes();
        assertFalse(p[0].exists() || p[2].exists());
        assertTrue(p[1].exists());
        assertEquals(1, grid.getCount());
        assertEquals(p[1].getPath(), grid.getItemAtPosition(0));
    }

    @Test
    public void videoBrowserPairsThumbnailsCopiesAndOpensThePlayers() throws Exception {
        media();
        File video = new File(movies, "Video20240101130000.mp4");
        LocalScanImageActivity b = browser(false);
        GridView grid = b.findViewById(R.id.photo_files_grid_view);
        // Video<date>.mp4 pairs with Pictures/Video<date>.jpg; the other has none.
        assertEquals(1, grid.getCount());
        // The first round taps with the 3D toggle off and expects the normal player. The second
        // turns the toggle on and expects Play3DActivity. Both must be given the mp4 path, not the
        // thumbnail.
        for (Class<?> player : new Class<?>[]{MyVideoActivity.class, Play3DActivity.class}) {
            if (player == Play3DActivity.class) b.findViewById(R.id.play3d).performClick();
            tap(grid, 0);
            Intent next = shadowOf(b).getNextStartedActivity();
            assertEquals(player.getName(), next.getComponent().getClassName());
            assertEquals(video.getPath(), next.getStringExtra("PlayPathKey"));
        }
        // Copy sends the video itself, not its thumbnail, to the scanner.
        b.findViewById(R.id.select).performClick();
        tap(grid, 0);
        b.findViewById(R.id.addSnapot).performClick();
        // The copy finishes off the main thread, so await polls until the scanner request is
        // logged; the assert then fails if it never came.
        await(() -> scanned(video));
        assertTrue(scanned(video));
    }

    /** A video folder that cannot be listed shows as empty. */
    @Test
    public void videoBrowserOfAFolderThatCannotBeListedHasNoVideo() throws Exception {
        // Movies becomes a plain file of the same name, so the browser finds a path that exists
        // but is not a folder.
        assertTrue(movies.delete() && movies.createNewFile());   // no folder to list
        // The browser is opened directly with isPhoto false, without going through the files
        // screen.
        Robolectric.buildActivity(LocalScanImageActivity.class,
                new Intent(app, LocalScanImageActivity.class).putExtra("isPhoto", false)).setup();
        tasks.runAll();
        idle(100);
        assertEquals("No Video", ShadowToast.getTextOfLatestToast());
        // Removes the plain file so the path is free for the folder again.
        assertTrue(movies.delete());
    }

    /** The older photo and video screens: the video opens in the player; a photo screen closed while it loads lists nothing. */
    @Test
    public void olderScreensOpenTheVideoAndStopLoadingWhenClosed() throws Exception {
        // These folders come from FileManageSys and are not reset by setUp, so the test deletes
        // its own files at the end.
        File videos = new File(FileManageSys.get_record_path()), photos = new File(FileManageSys.get_snapshot_path());
        videos.mkdirs();
        photos.mkdirs();
        // The clip's jpg sits in the same folder as the clip, with the same base name.
        File video = new File(videos, "clip.mp4"), thumb = image(videos, "clip.jpg", 1000), photo = image(photos, "p.jpg", 1000);
        new FileOutputStream(video).close();
        VideoActivity grid = Robolectric.buildActivity(VideoActivity.class).setup().get();
        tasks.runAll();
        idle(100);
        tap(grid.findViewById(R.id.photo_files_grid_view), 0);
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("PlayPathKey"));

        // PhotoActivity is destroyed before its queued listing task runs; running that task
        // afterwards must add nothing to PhotoAdapter.picList.
        Robolectric.buildActivity(PhotoActivity.class).setup().pause().stop().destroy();
        tasks.runAll();
        idle(100);
        assertTrue(PhotoAdapter.picList.isEmpty());
        assertTrue(video.delete() && thumb.delete() && photo.delete());
    }

    @Test
    public void pagerShowsPagesSharesHidesBarsAndDeletes() throws Exception {
        File[] p = media();
        LocalScanImageActivity b = browser(true);
        // Position 1 holds p[1], the second-newest photo, so the pager opens on page 2 of 3.
        tap(b.findViewById(R.id.photo_files_grid_view), 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(b).getNextStartedActivity()).setup().get();
        idle(100);
        assertEquals("2/3", text(pager, R.id.mindicator));
        assertEquals(p[1].getName(), text(pager, R.id.mtitleTv));
        HackyViewPager vp = pager.findViewById(R.id.pager);
        // Jumps to the last page without animation, so the indicator and title update at once.
        vp.setCurrentItem(2, false);
        assertEquals("3/3", text(pager, R.id.mindicator));
        assertEquals(p[2].getName(), text(pager, R.id.mtitleTv));

        // Share sends the shown photo's own file.
        pager.findViewById(R.id.systemshared).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        // The share goes through a chooser whose wrapped Intent carries the shown page's file as a
        // file Uri.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(p[2]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        for (int shown : new int[]{View.GONE, View.VISIBLE}) {
            // The pager keeps several pages as children; the one whose left edge equals the scroll
            // offset is the page on screen.
            for (int i = 0; i < vp.getChildCount(); i++)
                if (vp.getChildAt(i).getLeft() == vp.getScrollX()) touch(vp.getChildAt(i).findViewById(R.id.photoview));
            // Waiting past the double-tap timeout lets the tap count as a single tap; the first
            // tap hides the title bar and the second shows it again.
            idle(ViewConfiguration.getDoubleTapTimeout() + 500);
            assertEquals(shown, pager.findViewById(R.id.hackytitle).getVisibility());
        }

        // Deletes from the last page. With p[2] shown, deleting it leaves 2 pages showing p[1];
        // the next delete leaves 1 page showing p[0]; the last leaves 0 pages and the pager
        // finishes.
        for (int left = 2; left >= 0; left--) {
            pager.findViewById(R.id.hackdelete).performClick();
            pressYes();
            assertEquals(left, vp.getAdapter().getCount());
            assertEquals(left == 0, pager.isFinishing());
            if (left > 0) assertEquals(p[left - 1].getName(), text(pager, R.id.mtitleTv));   // names the photo shown
        }
        for (File f : p) assertFalse(f.exists());
    }

    @Test
    public void videoPlayerPlaysSeeksAndGoesBack() throws Exception {
        media();
        MyVideoActivity player = Robolectric.buildActivity(MyVideoActivity.class, player(false)).setup().get();
        VideoView view = player.findViewById(R.id.reviewv1);
        ShadowVideoView video = shadowOf(view);
        assertEquals(new File(movies, "Video20240101130000.mp4").getPath(), video.getVideoPath());
        // 125000 ms is 2 min 5 s, shown as 02:05.
        video.setDuration(125000);
        // The shadow does not call the listener itself; calling it by hand makes the player start.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
        assertEquals("02:05", text(player, R.id.reviewtotal_time));
        SeekBar bar = player.findViewById(R.id.reviewseekbar);
        touch(bar);
        // Progress is a percentage of the duration: at 50 the position is 50 * 125000 / 100 =
        // 62500 ms.
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress() * 125000 / 100, view.getCurrentPosition());
        player.findViewById(R.id.reviewvideoback_btn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void player3dPlaysBothHalvesPausesSeeksAndCloses() throws Exception {
        media();
        ActivityController<Play3DActivity> screen = Robolectric.buildActivity(Play3DActivity.class, player(true)).setup();
        Play3DActivity player = screen.get();
        VideoView left = player.findViewById(R.id.surface_view), right = player.findViewById(R.id.surface_view2);
        String path = new File(movies, "Video20240101130000.mp4").getPath();
        assertEquals(path, shadowOf(left).getVideoPath());
        assertEquals(path, shadowOf(right).getVideoPath());
        // Only the left view is given a duration and prepared; the right view must follow it.
        shadowOf(left).setDuration(125000);
        shadowOf(left).getOnPreparedListener().onPrepared(null);
        assertTrue(left.isPlaying() && right.isPlaying());
        assertEquals("02:05", text(player, R.id.total_time));
        player.findViewById(R.id.play_btn).performClick();
        // A single press of play_btn pauses both halves.
        assertFalse(left.isPlaying() || right.isPlaying());
        SeekBar bar = player.findViewById(R.id.seekbar);
        touch(bar);
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress() * 125000 / 100, left.getCurrentPosition());
        // Seeking moves both halves to the same position.
        assertEquals(left.getCurrentPosition(), right.getCurrentPosition());
        shadowOf(left).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        // Destroying the screen must stop its repeating play-time update.
        screen.pause().stop().destroy();
        idle(0);
        Thread.sleep(1100);                          // the play time ticks each second while open
        // After the screen is destroyed and more than a second has passed, nothing may be left due
        // on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
