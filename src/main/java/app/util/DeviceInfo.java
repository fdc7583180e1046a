/*
 * Gathers device details: the Wi-Fi MAC address read from WifiManager, fixed IMEI and IMSI
 * strings, the active network type and the locale. getInstance builds one shared instance lazily
 * from the first context it receives and returns it to every later caller. The instance and
 * network helpers feed getDeviceKey and getDeviceKeyPrefix.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alipay.sdk.util.e_2;

public class DeviceInfo {

	public String mac;
	public static final String defaultMac = "00:00:00:00:00:00";
	public static DeviceInfo instance = null;

	/**
	 * Any exception while reading the MAC is logged rather than thrown.
	 */
	public DeviceInfo(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
			if (TextUtils.isEmpty(mac)) {
				mac = defaultMac;
			}
		} catch (Exception e) {
			ErrorLogger.e(e);
		} finally {
			// The finally block also covers the exception path, where mac would otherwise stay
			// null, so mac always ends up non-empty.
			if (TextUtils.isEmpty(mac)) {
				mac = defaultMac;
			}

		}
	}

	public static String getDeviceKeyPrefix(Context context) {
		DeviceInfo device = getInstance(context);
		String deviceKey = device.getDeviceKey();
		// getImei returns a 15-character string, so the key always has at least eight characters,
		// and the prefix is the first eight characters of the IMEI part.
		return deviceKey.substring(0, 8);
	}

	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}

		return instance;
	}

	public String getMac() {
		return this.mac;
	}  

	public String getDeviceKey() {
		return this.getImei() + "|" + (TextUtils.isEmpty(this.getImsi())?"000000000000000":this.getImsi());
	}

	/**
	 * Returns NONE when there is no active network, when the network is neither mobile nor Wi-Fi,
	 * or when the lookup throws.
	 */
	public static e_2 getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;

		try {
			networkInfo = cm.getActiveNetworkInfo();
			// A mobile network is mapped by its subtype.
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return e_2.a(networkInfo.getSubtype());
			}

			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return e_2.WIFI;
			}
		} catch (Exception e) {
			;
		}

		return e_2.NONE;
	}

	public String getImei() {
		return "000000000000000"; 
	}

	public String getImsi() {
		return "000000000000000";
	}

	/**
	 * Returns an empty string for a null context or for any failure.
	 */
	public static String getLocale(Context context) {
		if(context == null){
			return "";
		}
		try {
			return context.getResources().getConfiguration().locale.toString();
		} catch (Throwable e) {
		}
		return "";
	}
}
