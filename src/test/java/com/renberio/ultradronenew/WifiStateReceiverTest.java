/*
 * Robolectric tests of the flight screen's Wi-Fi icon and of WifiStateReceiver's static helpers,
 * with Wi-Fi state faked through shadows. The connect helper puts a WifiInfo with a given address
 * and RSSI on the WifiManager shadow. Tests then send system broadcasts and idle the main looper
 * so the receiver runs before each check of the icon's drawable level. tearDown resets the static
 * state that would otherwise carry into the next test.
 */
package com.renberio.ultradronenew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;

/** The flight screen's Wi-Fi icon, the network kind from the address, the drone network name. */
@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiverTest {

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton, so it is torn down after each test rather than
        // carried into the next.
        ImageLoader.getInstance().destroy();
        // The shadow's signal percent is static, so the 0.5 one test sets would leak into later
        // tests without this reset.
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    /**
     * A null ip leaves the address unset; the kind table uses this as its no-address case.
     */
    private static void connect(Context context, String ip, int rssi) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ip != null) shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(info).setRssi(rssi);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void flightScreenIconFollowsSignalDisconnectAndWifiOff() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click starts the flight screen, and that started intent is handed to buildActivity
        // so the flight activity gets the same extras.
        main.findViewById(R.id.start_main).performClick();
        ActivityController<IjkStartActivity> flight =
                Robolectric.buildActivity(IjkStartActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        IjkStartActivity activity = flight.get();
        ImageView icon = activity.findViewById(R.id.wifi);

        connect(activity, "192.168.1.20", -70);
        ShadowWifiManager.setSignalLevelInPercent(0.5f); // Robolectric's calculateSignalLevel(rssi, 5) gives 2
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70));
        // Broadcasts are delivered through the main looper, so it is idled before each assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, icon.getDrawable().getLevel());

        // a dropped connection clears the icon
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, icon.getDrawable().getLevel());

        // connect's WifiInfo is still installed, so a new RSSI broadcast brings the level back to
        // 2. This shows that the drop does not stick.
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, icon.getDrawable().getLevel());
        // Turning Wi-Fi off clears the icon just as a dropped connection does.
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, icon.getDrawable().getLevel());
        // Running the lifecycle to its end leaves no live flight activity behind for later tests.
        flight.pause().stop().destroy();
    }

    @Test
    public void addressTellsNetworkKindAndNameTellsDroneNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] ips = {"172.16.10.7", "192.168.25.1", "192.168.35.254", "192.168.36.1", "172.16.11.7", null};
        int[] kinds = {2, 3, 3, 1, 1, 1};
        for (int i = 0; i < ips.length; i++) {
            connect(app, ips[i], -40);
            // The address is passed as the assertion message, so a failure names its case.
            assertEquals(ips[i], kinds[i], WifiStateReceiver.getIpAddress(app));
        }
        // no address: no signal level, however strong
        assertEquals(0, new WifiStateReceiver(app, new ImageView(app)).getStrength(app));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The names carry quotes, as in the network's extra info. Only "FPV_" followed by more
        // characters counts as a drone network; a bare "FPV_" and a name with FPV_ inside it do
        // not.
        String[] names = {"\"FPV_0A1B\"", "\"FPV_\"", "\"HOME_FPV_1\""};
        boolean[] drone = {true, false, false};
        for (int i = 0; i < names.length; i++) {
            NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(net).setExtraInfo(names[i]);
            shadowOf(cm).setActiveNetworkInfo(net);
            assertEquals(names[i], drone[i], WifiStateReceiver.getWifiName(app));
        }
    }
}
