package com.renberio.ultradronenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renberio.symatrack.DrawingWithBezier;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;

/**
 * The flight screen's controls (sticks, tilt and track; trims), measured in the control frames that
 * reach the drone's address (lgwifi.ctrl) on the drone-network path, and its storage and files buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightControlsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DatagramSocket drone;
    private ActivityController<IjkStartActivity> screen;
    private IjkStartActivity fly;

    @Before
    public void setUp() throws Exception {
        centre();
        AirSld.gravitymode = false;
        DrawingWithBezier.Translate_Time = 5;
        LogicWiFi.getInstance().StopPlay();
        LogicWiFi.getInstance().Interface = null;
        drone = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("lgwifi.ctrl", "127.0.0.1:" + drone.getLocalPort());
        System.setProperty("lgwifi.board", tmp.newFolder("board").getPath());
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        LogicWiFi.getInstance().StopPlay();
        LogicWiFi.getInstance().Interface = null;
        drone.close();
        System.clearProperty("lgwifi.ctrl");
        System.clearProperty("lgwifi.board");
        ShadowChoreographer.setPaused(false);
        AirSld.gravitymode = false;
        centre();
        ImageLoader.getInstance().destroy();
    }

    private static void centre() {
        AirSld.thro = AirSld.elev = AirSld.rudd = AirSld.aile = 128;
    }

    /** Launcher, start_main, then the flight screen on the drone's network; first tap starts sending. */
    private void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(IjkStartActivity.class, intent);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("172.16.10.1"));
        shadowOf((WifiManager) screen.get().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        fly = screen.setup().get();
        assertEquals(1, LogicWiFi.getInstance().IsConnect());   // the drone-network path took the board
        fly.findViewById(R.id.start).performClick();
    }

    /** A frame built after now, as the drone receives it. */
    private byte[] frame() throws Exception {
        Thread.sleep(60);
        byte[] buf = new byte[64];
        drone.setSoTimeout(1);
        try {
            while (true) drone.receive(new DatagramPacket(buf, buf.length));
        } catch (SocketTimeoutException drained) {
        }
        drone.setSoTimeout(3000);
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        drone.receive(p);
        assertEquals(10, p.getLength());
        return buf;
    }

    /** Bytes from..to-1 of a fresh frame in hex. */
    private String bytes(int from, int to) throws Exception {
        byte[] f = frame();
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++) s.append(String.format("%02x", f[i] & 0xFF));
        return s.toString();
    }

    /** thro, elev, rudd, aile as sent. */
    private String sticks() throws Exception {
        return bytes(0, 4);
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Finger down at the pad's centre, then moved by (dx, dy); stays down. */
    private static void drag(AirSld s, float dx, float dy) {
        float c = s.airsize / 2;
        touch(s, MotionEvent.ACTION_DOWN, c, c);
        touch(s, MotionEvent.ACTION_MOVE, c + dx, c + dy);
    }

    private static void release(AirSld s) {
        touch(s, MotionEvent.ACTION_UP, s.airsize / 2, s.airsize / 2);
    }

    @Test
    public void sticksDriveTheirBytesInBothModesAndRecentre() throws Exception {
        open();
        AirSld left = IjkStartActivity.leftStick, right = IjkStartActivity.rightStick;
        assertEquals("80808080", sticks());
        // mode 1: left throttle/rudder, right elevator/aileron; far past the pad's edge clamps at 255
        drag(left, 1000, -1000);
        assertEquals("ff80ff80", sticks());
        drag(right, -90, 90);   // half way down and left: 64 each, elevator 255-64, aileron 127-64
        assertEquals("ffbfff3f", sticks());
        release(left);
        assertEquals("80bf803f", sticks());
        assertEquals((left.airsize - left.radius) / 2, left.currentX, 0.01);
        release(right);
        assertEquals("80808080", sticks());

        // mode 2: left throttle/aileron, right elevator/rudder; stored and relabelled
        fly.findViewById(R.id.modebtn).performClick();
        SharedPreferences info = fly.getSharedPreferences("test_info", 0);
        assertEquals(2, info.getInt("values", 0));
        assertEquals(fly.getString(R.string.lr), ((TextView) fly.findViewById(R.id.leftl)).getText().toString());
        drag(left, 90, -90);
        drag(right, -90, 90);
        assertEquals("c0bf3fc0", sticks());
        // back to mode 1 recentres what the held sticks set
        fly.findViewById(R.id.modebtn).performClick();
        assertEquals(1, info.getInt("values", 0));
        assertEquals("80808080", sticks());
        assertEquals((right.airsize - right.radius) / 2, right.currentY, 0.01);
    }

    @Test
    public void tiltMovesElevatorAndAileronOnlyWhileGravityListens() throws Exception {
        open();
        ShadowSensorManager sensors = shadowOf((SensorManager) fly.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(acc);
        fly.findViewById(R.id.gravity).performClick();
        assertTrue(AirSld.gravitymode);
        // screen's top edge and left edge down: forward and left
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {-3.2f, -3.2f, 8.6f}).build());
        assertEquals("8040803f", sticks());
        // the right stick leaves elevator/aileron to the tilt
        drag(IjkStartActivity.rightStick, 90, 90);
        release(IjkStartActivity.rightStick);
        assertEquals("8040803f", sticks());

        // holding middlethro restarts the tilt, lifting ends it
        View middle = fly.findViewById(R.id.middlethro);
        touch(middle, MotionEvent.ACTION_DOWN, 10, 10);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {3.2f, 3.2f, 8.6f}).build());
        assertEquals("80bf80c0", sticks());
        touch(middle, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("80808080", sticks());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {3.2f, 3.2f, 8.6f}).build());
        assertEquals("80808080", sticks());
        assertTrue(sensors.getListeners().isEmpty());

        // gravity off again: sticks drive elevator/aileron
        fly.findViewById(R.id.gravity).performClick();
        drag(IjkStartActivity.rightStick, 90, -90);
        assertEquals("804080c0", sticks());
    }

    /** Runs ms of animation, a vsync every 100 ms. */
    private static void frames(int ms) {
        for (int t = 0; t < ms; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void drawnTrackMovesTheBallAndSteersUntilStopped() throws Exception {
        ShadowChoreographer.setPaused(true);   // frames only as the test moves the clock
        open();
        fly.findViewById(R.id.track).performClick();
        frames(100);
        View track = fly.findViewById(R.id.track_view), ball = IjkStartActivity.trackball;
        assertEquals(View.VISIBLE, track.getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(track.getWidth() / 2f, ball.getX() + ball.getWidth() / 2f, 1);

        // a straight stroke up and to the right, 45 degrees
        touch(track, MotionEvent.ACTION_DOWN, 400, 700);
        touch(track, MotionEvent.ACTION_MOVE, 500, 600);
        touch(track, MotionEvent.ACTION_MOVE, 600, 500);
        touch(track, MotionEvent.ACTION_UP, 700, 400);
        frames(1000);
        float x1 = ball.getX() + ball.getWidth() / 2f, y1 = ball.getY() + ball.getHeight() / 2f;
        assertTrue(x1 > 400 && x1 < 700);
        assertEquals(1100 - x1, y1, 2);   // on the line
        assertEquals("805a80da", sticks());
        frames(1000);
        assertTrue(ball.getX() + ball.getWidth() / 2f > x1);

        // leaving track mode stops the ball and recentres
        fly.findViewById(R.id.trackback).performClick();
        assertEquals("80808080", sticks());
        float x2 = ball.getX();
        frames(1000);
        assertEquals(x2, ball.getX(), 0);
        assertEquals("80808080", sticks());
        assertEquals(View.VISIBLE, fly.findViewById(R.id.package2).getVisibility());   // the second trim is back
    }

    /** A finger's tap at v's centre on screen, given to the window, not to v. */
    private void tapOnScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(fly.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
        touch(fly.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The files screen was opened; true when it is to show the SD card. */
    private boolean filesShowSdCard() {
        assertEquals(FilesActivity.class.getName(), shadowOf(fly).getNextStartedActivity().getComponent().getClassName());
        return FilesActivity.isSdCard;
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land-xxhdpi")   // a 2340x1080 phone: the 64dp handle reaches the buttons
    public void storageButtonsTakeTapsOnAPhoneAndFilesButtonOpensThePhone() throws Exception {
        open();
        fly.findViewById(R.id.fly_hideclick).performClick();
        frames(300);
        tapOnScreen(fly.findViewById(R.id.phonebtn));
        assertFalse(filesShowSdCard());
        tapOnScreen(fly.findViewById(R.id.sdbtn));
        assertTrue(filesShowSdCard());
        // after an SD card visit, the title bar's files button still opens the phone's files
        fly.findViewById(R.id.fly_hideclick).performClick();
        fly.findViewById(R.id.files).performClick();
        assertFalse(filesShowSdCard());
    }

    private static void tap(Seekbar_package p, float x) {
        touch(p.findViewById(R.id.seekbar_layout), MotionEvent.ACTION_DOWN, x, 10);
    }

    private static String shown(Seekbar_package p) {
        return ((TextView) p.findViewById(R.id.slidertext)).getText().toString();
    }

    @Test
    public void trimsStepWithinLimitsAreStoredSentAndReset() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("elev", 63).putInt("aile", 0).commit();
        open();
        // mode 1: package1 elevator, package2 rudder, package3 aileron; frame bytes 5..7 are
        // elevator, rudder, aileron as getSeekbarValue maps them (32 up as is, below mirrored)
        Seekbar_package elev = fly.findViewById(R.id.package1), rudd = fly.findViewById(R.id.package2),
                aile = fly.findViewById(R.id.package3);
        assertEquals("3f201f", bytes(5, 8));
        float left = MainActivity.height * 0.05f, right = MainActivity.height * 0.45f;
        tap(elev, left);                    // elevator's left zone raises, already at 63
        assertEquals("31", shown(elev));
        tap(elev, right);
        assertEquals("30", shown(elev));
        tap(aile, left);                    // aileron's left zone lowers, already at 0
        assertEquals("-32", shown(aile));
        tap(aile, right);
        tap(aile, right);
        assertEquals("-30", shown(aile));
        tap(rudd, right);
        assertEquals("1", shown(rudd));
        tap(rudd, MainActivity.height * 0.25f);   // the middle does nothing
        assertEquals("1", shown(rudd));
        assertEquals(62, prefs.getInt("elev", 0));
        assertEquals(2, prefs.getInt("aile", 0));
        assertEquals(33, prefs.getInt("rudd", 0));
        assertEquals("3e211e", bytes(5, 8));

        // back at 32 the centre sound plays
        Field f = Seekbar_package.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        SoundPool sounds = (SoundPool) f.get(rudd);
        tap(rudd, left);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.center));

        // the reset button recentres every trim, in the prefs, on screen and in the frame
        fly.findViewById(R.id.resettune).performClick();
        assertEquals(32, prefs.getInt("elev", 0));
        assertEquals(32, prefs.getInt("aile", 0));
        assertEquals("0", shown(elev));
        assertEquals("0", shown(aile));
        assertEquals("20202020", bytes(5, 9));
    }
}
