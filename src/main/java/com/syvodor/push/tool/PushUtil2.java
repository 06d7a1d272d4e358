package com.syvodor.push.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syvodor.push.broadcast.ActionBroadcast;

/**
 * Device and manifest facts, and sending the library's broadcasts.
 */
public class PushUtil2 {

	/** Application meta-data of the key, as text; null when absent. */
	public static String getMetaDataByKey(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** True when a network is connected. */
	public static boolean NetworkDetector(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The device id: the IMEI where it may be read, else the Android id. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// no phone, or no permission to read it
		}
		if (id == null || id.length() == 0)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "000000000000000" : id;
	}

	public static void sendBroast(ActionBroadcast broadcast) {
		broadcast.context.sendBroadcast(broadcast);
	}
}
