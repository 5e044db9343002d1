package com.renberio.ultradronenew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renberio.adapter.LocalScanAdapter;
import com.renberio.adapter.ScanAdapter;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgEglEnv;
import com.zenvevan.newsurfacelib.lgHwEncoder;
import com.zenvevan.newsurfacelib.lgXxhView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * The flight screen (IjkStartActivity), opened from the launcher: the drone network (LogicWiFi),
 * other networks (RTSP player), the video surface and recording, the settings' audio type, and the
 * rules of the 10-byte control frame and its send gate. Control frames are caught on a UDP socket
 * of this machine named by lgwifi.ctrl.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkStartActivityTest {
    // sticks at 128, trims at 32, no flags; checksum 0x55 + XOR of bytes 0..8
    private static final byte[] CENTRE = bytes(0x80, 0x80, 0x80, 0x80, 0x20, 0x20, 0x20, 0x20, 0x00, 0x55);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final LogicWiFi wifi = LogicWiFi.getInstance();
    private DatagramSocket ctrl;
    private SocketAddress app;                        // where the control frames come from
    private ActivityController<IjkStartActivity> ctl;

    @Before
    public void setUp() throws IOException {
        wifi.StopPlay();
        wifi.Interface = null;
        AirSld.thro = AirSld.elev = AirSld.rudd = AirSld.aile = 128;
        AirSld.gravitymode = false;
        IjkStartActivity.Data8_4onestop = 0;        // static; its 1 s reset runs only on the looper's clock
        ctrl = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        ctrl.setSoTimeout(3000);
        System.setProperty("lgwifi.ctrl", "127.0.0.1:" + ctrl.getLocalPort());
    }

    @After
    public void tearDown() {
        try {
            if (ctl != null) ctl.pause().stop().destroy();
        } finally {
            wifi.StopPlay();
            wifi.Interface = null;
            ctrl.close();
            System.clearProperty("lgwifi.ctrl");
            System.clearProperty("lgwifi.board");
            System.clearProperty("lgwifi.protocol");
            FilesActivity.isSdCard = false;
            ScanAdapter.picList.clear();
            LocalScanAdapter.picList.clear();
            ImageLoader.getInstance().destroy();
        }
    }

    /** Drone network: connects, sends control frames with their flags, photo, VR, mirror, storage buttons. */
    @Test
    public void droneNetworkFlies() throws Exception {
        board();
        IjkStartActivity a = open("172.16.10.23");
        assertEquals(1, wifi.IsConnect());
        lgXxhView view = a.findViewById(R.id.sView);
        surface(view);

        a.findViewById(R.id.hide).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.airslider).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.onekeystart_takeoff).getVisibility());
        assertArrayEquals(CENTRE, frame(CENTRE));
        // speed 0x80 in byte 5, headless 0x80 and takeoff 0x40 in byte 7
        click(a, R.id.speedbtn, R.id.head, R.id.onekeystart_takeoff);
        byte[] flags = bytes(0x80, 0x80, 0x80, 0x80, 0x20, 0xA0, 0x20, 0xE0, 0x00, 0x95);
        assertArrayEquals(flags, frame(flags));
        // landing 0x08 cancels takeoff; stop 0x10, trim reset 0x20, all in byte 8
        click(a, R.id.onekeystart_landing, R.id.stopbtn, R.id.resettune);
        flags = bytes(0x80, 0x80, 0x80, 0x80, 0x20, 0xA0, 0x20, 0xA0, 0x38, 0x8D);
        assertArrayEquals(flags, frame(flags));

        droneFrame();
        a.findViewById(R.id.take_photo).performClick();
        File photo = only(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Picture.*\\.jpg");
        assertCameraPicture(photo);
        // and a copy of it reaches the phone's album
        try (Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{photo.getName()}, null)) {
            assertEquals(1, c.getCount());
        }

        a.findViewById(R.id.vr).performClick();
        assertTrue(view.EnableVR);
        a.findViewById(R.id.setmirror).performClick();
        ListView menu = a.findViewById(R.id.selectMirror);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performItemClick(null, 1, 1);          // "左右翻转": setMirror(2), left-right flip
        assertEquals(View.GONE, menu.getVisibility());
        float[] tex = (float[]) field(field(view, "RectProgram"), "TexCoord");
        assertEquals(1f, tex[0], 0f);               // the first corner now samples the right edge

        View sd = a.findViewById(R.id.sdbtn), phone = a.findViewById(R.id.phonebtn);
        a.findViewById(R.id.fly_hideclick).performClick();
        assertEquals(View.VISIBLE, sd.getVisibility());
        assertEquals(View.VISIBLE, phone.getVisibility());
        FrameLayout.LayoutParams sdlp = (FrameLayout.LayoutParams) sd.getLayoutParams();
        assertEquals(sdlp.leftMargin + sdlp.width, ((FrameLayout.LayoutParams) phone.getLayoutParams()).leftMargin);
    }

    /**
     * Recording on the drone network, with the settings' sound switch: lgXxhView feeds the drone's frames to the encoder,
     * the encoder's output becomes the app recording with its record time, and stopping the encoder
     * reaches lgHwEncoderStop, which ends the recording file.
     */
    @Test
    public void recordsThroughTheEncoderUntilStop() throws Exception {
        board();
        app().getSharedPreferences("test_info", 0).edit().putInt("isOn", 1).commit();
        IjkStartActivity a = open("172.16.10.23");
        lgXxhView view = a.findViewById(R.id.sView);
        List<EGLSurface> released = eglReleases(view);
        surface(view);
        droneFrame();
        wifi.AudioRecType = -1;
        a.findViewById(R.id.record).performClick();
        assertEquals(0, wifi.AudioRecType);         // sound off in the settings
        assertEquals(1, view.getRecState());
        Object encoderSurface = field(view, "mHwEncoderSurface");
        TextView time = a.findViewById(R.id.record_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        waitFor(() -> view.getRecTimeMs() > 0);     // recorded frames run the recording clock

        // Robolectric's codec puts out nothing: play the encoder's part through its Interface
        lgHwEncoder enc = (lgHwEncoder) field(view, "mHwEncoder");
        byte[] idr = bytes(0, 0, 0, 1, 0x65, 0x88, 0x84, 0x21);
        enc.Interface.lgHwEncoderSpsPps(bytes(0, 0, 0, 1, 0x67, 0x42, 0, 0x1E), bytes(0, 0, 0, 1, 0x68, 0xCE, 0x3C, 0x80), 640, 480);
        enc.Interface.lgHwEncoderH264(idr, 40000, 1);
        assertEquals(1, wifi.GetAVRecModel());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "00:02".contentEquals(time.getText()));

        // the drone records onto its card meanwhile: the frames it serves, one 64x48 I420 frame each
        File card = new File(System.getProperty("lgwifi.board"), "sdcard/VIDEO");
        waitFor(() -> card.listFiles((d, n) -> n.endsWith(".mp4") && new File(d, n).length() > 0).length == 1);

        a.findViewById(R.id.record).performClick();
        assertEquals(0, view.getRecState());
        assertTrue(released.contains(encoderSurface));   // each recording gives its EGL surface back
        assertEquals(0, wifi.GetAVRecModel());
        assertEquals(View.GONE, time.getVisibility());
        File video = only(a.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Video.*\\.mp4");
        assertArrayEquals(idr, Files.readAllBytes(video.toPath()));   // Robolectric's muxer keeps the samples
        assertCameraPicture(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                video.getName().replace(".mp4", ".jpg")));

        File rec = only(card, "REC.*\\.mp4");
        assertEquals(0, rec.length() % (64 * 48 * 3 / 2));
        a.findViewById(R.id.fly_hideclick).performClick();
        a.findViewById(R.id.sdbtn).performClick();
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        Robolectric.buildActivity(NewLibSdCardActivity.class, shadowOf(files).getNextStartedActivity()).setup();
        // listed with the thumbnail the card keeps beside it
        waitFor(() -> ScanAdapter.picList.size() == 1 && new File(ScanAdapter.picList.get(0).getPhotoPath()).isFile());
        assertEquals(rec.getName(), ScanAdapter.picList.get(0).getFileName());
    }

    /**
     * Another network: the RTSP player is prepared, hands frames to lgXxhView, carries the control
     * frame and the photo; the drone's commands take a photo and record, and the phone browser lists the recording.
     */
    @Test
    public void otherNetworkUsesThePlayer() throws Exception {
        board();
        app().getSharedPreferences("test_info", 0).edit().putInt("isOn", 2).commit();
        IjkStartActivity a = open("192.168.1.100");
        View player = a.findViewById(R.id.video_View);
        assertEquals(View.VISIBLE, player.getVisibility());
        // playback starts 500 ms after resume; prepared turns frames on, one each 200 ms
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0, wifi.IsConnect());
        assertEquals(View.GONE, player.getVisibility());   // a frame went to lgXxhView instead
        assertEquals(View.VISIBLE, a.findViewById(R.id.sView).getVisibility());

        a.findViewById(R.id.hide).performClick();
        assertArrayEquals(CENTRE, frame(CENTRE));      // through sendRtcpRrData

        a.findViewById(R.id.take_photo).performClick();
        assertCameraPicture(only(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Picture.*\\.jpg"));
        wifi.AudioRecType = -1;
        a.findViewById(R.id.record).performClick();
        assertEquals(2, wifi.AudioRecType);            // sound on in the settings
        assertEquals(View.VISIBLE, a.findViewById(R.id.record_time).getVisibility());
        a.findViewById(R.id.record).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.record_time).getVisibility());
        File pics = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), movies = a.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File thumb = only(pics, "Video.*\\.jpg");
        assertCameraPicture(thumb);                    // the thumbnail goes where the browsers look

        // the drone's commands come back to the address that sends it the control frames
        assertTrue(thumb.delete() && only(pics, "Picture.*\\.jpg").delete());
        drone("TAKE PHOTO");
        waitFor(() -> pics.listFiles((d, n) -> n.startsWith("Picture")).length == 1);
        drone("RECORD VIDEO");
        waitFor(() -> ReflectionHelpers.getField(a, "recording"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));   // three frames
        drone("RECORD VIDEO");
        waitFor(() -> !(boolean) ReflectionHelpers.getField(a, "recording"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3 * 640 * 480 * 3 / 2, only(movies, "Video.*\\.mp4").length());

        Intent browse = new Intent(app(), LocalScanImageActivity.class).putExtra("isPhoto", false);
        GridView grid = Robolectric.buildActivity(LocalScanImageActivity.class, browse).setup().get()
                .findViewById(R.id.photo_files_grid_view);
        waitFor(() -> grid.getCount() == 1);           // listed, as it has its thumbnail in Pictures
    }

    /** Leaving a flight screen while it records stops the recording, so its clock ticks no more. */
    @Test
    public void leavingWhileRecordingStopsTheRecordingAndItsClock() throws Exception {
        board();
        IjkStartActivity a = open("172.16.10.23");
        surface(a.findViewById(R.id.sView));
        droneFrame();
        a.findViewById(R.id.record).performClick();
        ctl.pause().stop().destroy();
        ctl = null;
        ActivityController<NewlibStartActivity> older = Robolectric.buildActivity(NewlibStartActivity.class).setup();
        older.get().findViewById(R.id.record).performClick();
        older.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        Thread.sleep(600);                          // the clock ticks each 500 ms
        assertFalse(a.UI_Handler.hasMessages(100));
        assertFalse(older.get().UI_Handler.hasMessages(100));
    }

    /** Camera.open fails while busy is set, as when another app holds the camera. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        static boolean busy;

        @Implementation
        protected static Camera open(int id) {
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }
    }

    /**
     * The phone camera as the video source: a failed open can be retried, frames wait for the
     * surface, the surface's EGL surface goes with it, and leaving the screen releases the camera.
     */
    @Test
    @Config(shadows = BusyCamera.class)
    public void phoneCameraFeedsTheSurfaceUntilTheScreenCloses() throws Exception {
        IjkStartActivity a = open("172.16.10.5");
        lgXxhView view = a.findViewById(R.id.sView);
        List<EGLSurface> released = eglReleases(view);
        BusyCamera.busy = true;
        a.findViewById(R.id.backhead).performClick();
        BusyCamera.busy = false;
        assertNull(view.mCamera);
        a.findViewById(R.id.forhead).performClick();
        Camera camera = view.mCamera;
        assertNotNull(camera);
        assertEquals(0, view.DrawModel);
        byte[] yv12 = new byte[640 * 480 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(yv12);   // no surface yet
        surface(view);
        shadowOf(camera).invokePreviewCallback(yv12);
        assertEquals(640, field(field(view, "glYUVSize"), "w"));

        Object window = field(view, "mWindowSurface");   // the screen goes to the background and back
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceDestroyed(shadowOf(view).getFakeSurfaceHolder());
        assertTrue(released.contains(window));
        shadowOf(camera).invokePreviewCallback(yv12);
        surface(view);
        shadowOf(camera).invokePreviewCallback(yv12);

        ctl.pause().stop().destroy();
        ctl = null;
        assertTrue(shadowOf(camera).isReleased());
    }

    /** Rules: the control frame's stick encoding and checksum, getSeekbarValue, lgformatTime. */
    @Test
    public void controlFrameAndFormatRules() throws Exception {
        IjkStartActivity a = open("172.16.10.5");       // no board: protocol 2 sends all the same
        a.findViewById(R.id.start).performClick();       // the first tap shows the controls
        assertArrayEquals(CENTRE, frame(CENTRE));
        // elevator above centre: value - 128; rudder 128 and up as is, below: 127 - value
        AirSld.thro = 200; AirSld.elev = 200; AirSld.rudd = 100; AirSld.aile = 0;
        byte[] want = bytes(0xC8, 0x48, 0x1B, 0x7F, 0x20, 0x20, 0x20, 0x20, 0x00, 0x39);
        assertArrayEquals(want, frame(want));
        // elevator below centre: 255 - value
        AirSld.thro = 0; AirSld.elev = 100; AirSld.rudd = 255; AirSld.aile = 128;
        want = bytes(0x00, 0x9B, 0xFF, 0x80, 0x20, 0x20, 0x20, 0x20, 0x00, 0x39);
        assertArrayEquals(want, frame(want));

        // trims below the centre 32 are mirrored onto 31..1, 0 held at 31
        int[][] trims = {{0, 31}, {1, 31}, {31, 1}, {32, 32}, {63, 63}};
        for (int[] t : trims) assertEquals(t[1], a.getSeekbarValue(t[0]));
        assertEquals("00:00", IjkStartActivity.lgformatTime(999));
        assertEquals("01:05", IjkStartActivity.lgformatTime(65_000));
        assertEquals("62:05", IjkStartActivity.lgformatTime(3_725_000));
    }

    /** Rule: the first photo on fresh storage makes its nested folders, and savePicture tells of the write. */
    @Test
    public void savePictureMakesItsFoldersOnFreshStorage() throws IOException {
        File photos = new File(FileManageSys.get_snapshot_path()), root = photos.getParentFile().getParentFile();
        if (root.exists()) try (Stream<Path> all = Files.walk(root.toPath())) {
            all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        assertTrue(FileManageSys.savePicture(app(), Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(1, photos.list().length);
    }

    /** Rule: protocol 3 sends only with control privilege, below 3 always; nothing while the controls are hidden. */
    @Test
    public void sendGate() throws Exception {
        board();
        System.setProperty("lgwifi.protocol", "3");
        IjkStartActivity a = open("172.16.10.5");
        wifi.AutoGetPriv = false;
        a.findViewById(R.id.hide).performClick();
        assertTrue(silent());
        assertFalse(wifi.EnableSendData);
        wifi.AutoGetPriv = true;
        assertArrayEquals(CENTRE, frame(CENTRE));

        System.setProperty("lgwifi.protocol", "2");
        wifi.AutoGetPriv = false;
        AirSld.thro = 10;
        byte[] want = bytes(0x0A, 0x80, 0x80, 0x80, 0x20, 0x20, 0x20, 0x20, 0x00, 0xDF);
        assertArrayEquals(want, frame(want));

        a.findViewById(R.id.hide).performClick();
        assertTrue(silent());
    }

    private static Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The launcher's start button opens the flight screen on a Wi-Fi whose address is ip. */
    private IjkStartActivity open(String ip) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IjkStartActivity.class.getName(), next.getComponent().getClassName());
        ctl = Robolectric.buildActivity(IjkStartActivity.class, next).create();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) ctl.get().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ctl.start().postCreate(null).resume().visible();
        shadowOf(getMainLooper()).idle();
        return ctl.get();
    }

    /** A drone board folder whose camera sees plain red, with an empty SD card. */
    private void board() throws IOException {
        File board = tmp.newFolder("board");
        assertTrue(new File(board, "sdcard/PHOTO").mkdirs() && new File(board, "sdcard/VIDEO").mkdirs());
        Bitmap camera = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        camera.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(new File(board, "camera.jpg"))) {
            camera.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.setProperty("lgwifi.board", board.getPath());
    }

    /** The host creates the video view's surface (Robolectric never does). */
    private static void surface(lgXxhView view) {
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(shadowOf(view).getFakeSurfaceHolder());
    }

    /** Puts an EGL environment into the view that lists the surfaces it is asked to release. */
    private static List<EGLSurface> eglReleases(lgXxhView view) {
        List<EGLSurface> released = new ArrayList<>();
        lgEglEnv egl = new lgEglEnv() {
            @Override
            public void destroySurface(EGLSurface surface) {
                released.add(surface);
                super.destroySurface(surface);
            }
        };
        assertEquals(0, egl.eglInit());
        ReflectionHelpers.setField(view, "EglEnv", egl);
        return released;
    }

    /** Waits until the drone stand-in has posted a frame to the screen, then delivers it. */
    private static void droneFrame() throws InterruptedException {
        waitFor(() -> !shadowOf(getMainLooper()).isIdle());
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void click(IjkStartActivity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /** Receives control frames until one equals want (for up to 3 s); returns the last. */
    private byte[] frame(byte[] want) throws IOException {
        byte[] got;
        long end = System.currentTimeMillis() + 3000;
        do {
            DatagramPacket p = new DatagramPacket(new byte[64], 64);
            ctrl.receive(p);
            app = p.getSocketAddress();
            got = Arrays.copyOf(p.getData(), p.getLength());
        } while (!Arrays.equals(want, got) && System.currentTimeMillis() < end);
        return got;
    }

    /** The drone sends text back to the app. */
    private void drone(String text) throws IOException {
        byte[] b = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ctrl.send(new DatagramPacket(b, b.length, app));
    }

    /** True when, after frames already under way, none arrives for 300 ms. */
    private boolean silent() throws Exception {
        Thread.sleep(100);
        try {
            ctrl.setSoTimeout(1);
            while (true) ctrl.receive(new DatagramPacket(new byte[64], 64));
        } catch (SocketTimeoutException drained) {
            ctrl.setSoTimeout(300);
        }
        try {
            ctrl.receive(new DatagramPacket(new byte[64], 64));
            return false;
        } catch (SocketTimeoutException e) {
            return true;
        } finally {
            ctrl.setSoTimeout(3000);
        }
    }

    private static File only(File dir, String regex) {
        File[] files = dir.listFiles(f -> f.getName().matches(regex));
        assertEquals(1, files.length);
        return files[0];
    }

    /** A 640x480 JPEG of the red camera picture. */
    private static void assertCameraPicture(File jpeg) {
        Bitmap b = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(640, b.getWidth());
        assertEquals(480, b.getHeight());
        int c = b.getPixel(320, 240);
        assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80);
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }
}
