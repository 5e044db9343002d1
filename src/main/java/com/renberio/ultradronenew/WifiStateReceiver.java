/*
 * Drives a Wi-Fi signal icon from system broadcasts and offers static helpers that classify the
 * current connection. onReceive sets the icon level from getStrength when the signal changes, and
 * sets it to 0 on disconnect or when Wi-Fi is turned off. getIpAddress matches the first three
 * octets of the Wi-Fi address, built by intToIp, against fixed prefixes. getWifiName checks the
 * active network's name against a prefix list.
 */
package com.renberio.ultradronenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;

public class WifiStateReceiver extends BroadcastReceiver{
	private ImageView wifiStateImage;
	public static String[] JH_Wifi={"192.168.25","192.168.26","192.168.27","192.168.28",
			"192.168.29","192.168.30","192.168.31","192.168.32","192.168.33","192.168.34","192.168.35"};

	/**
	 * Static: each constructor call overwrites it, and onReceive uses it instead of the context
	 * delivered with the broadcast.
	 */
	static Context context;
	public WifiStateReceiver(Context context, ImageView wifiStateImage) {
		super();
		this.wifiStateImage = wifiStateImage;
		WifiStateReceiver.context=context;
	}

	@Override
	public void onReceive(Context receivedContext, Intent intent) {
		System.out.println(intent.getAction());
		if(intent.getAction().equals(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION)){
			int level=getStrength(WifiStateReceiver.context);
			wifiStateImage.setImageLevel(level);
		}else if(intent.getAction().equals(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)){
			NetworkInfo info=intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO) ;
			if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
				wifiStateImage.setImageLevel(0);
			}
		}else if(intent.getAction().equals(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION)){
			int wifiState=intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
			if(wifiState==WifiManager.WIFI_STATE_DISABLED){
				wifiStateImage.setImageLevel(0);
			}
		}

	}
	public int getStrength(Context context){
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info=wifiManager.getConnectionInfo();
		// An address of 0 means no address is assigned, and the level is then 0.
		// calculateSignalLevel with 5 levels yields 0 to 4, the same range as the icon levels set
		// elsewhere.
		if(info.getIpAddress()!=0){
			int rssi=info.getRssi();
			int level= WifiManager.calculateSignalLevel(rssi, 5);
			//华为信号做特殊处理
			if(Build.MANUFACTURER.equalsIgnoreCase("huawei")){
				if(level==3){
					level=4;
				}
			}
			return level;
		}
		return 0;
	}

		public static int getIpAddress(Context context){
			WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info=wifiManager.getConnectionInfo();
			String Ip=intToIp(info.getIpAddress());
			Log.e("getIpAddress","getIpAddress: "+Ip);
			// Any other prefix, including 0.0.0 when there is no address, gives 1.
			if (Arrays.asList(JH_Wifi).contains(Ip)){
				return 3;
			}else if ("172.16.10".equals(Ip)){
				return 2;
			}else
				return 1;

		}




	public static String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					// Returns the first non-loopback IPv4 address in enumeration order. An empty
					// string means none was found or listing the interfaces failed.
					if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
						ipaddress = ip.getHostAddress();
						return ipaddress;
					}
				}
			}
		} catch (SocketException e) {
			Log.e("feige", "获取本地ip地址失败");
			e.printStackTrace();
		}
		return ipaddress;

	}

	public static String intToIp(int ipAddress) {
		// The int holds the first octet in its low byte, so shifting by 8 and 16 reads the second
		// and third. The fourth octet is left out so results compare against three-part prefixes.
		return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "." + (0xFF & ipAddress >> 16);
	}

	public static boolean getWifiName(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

				Log.e("wifiname", "wifiname  ionInfo()            " + connectivityManager.getActiveNetworkInfo().toString());
				String wifi = connectivityManager.getActiveNetworkInfo().getExtraInfo();

				if (wifi == null) {
					return false;
				}
				// The extra info carries the SSID wrapped in double quotes, which are stripped
				// before the prefix test.
				wifi = wifi.replaceAll("\"", "");
				String[] wifilist = {"FPV_"};
				//存在的wifi
				for (int i = 0; i <(wifilist.length); i++) {

					// The name must be strictly longer than the prefix, so FPV_ alone gives false
					// while FPV_1 gives true.
					if (wifi.length() > wifilist[i].length()) {
						String temp = wifi.substring(0, wifilist[i].length());
						if (wifilist[i].equals(temp)) {
							return true;

						}
					}
				}

			}
		}
		return false;

		}

}
