package com.syvodor.push.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.format.Formatter;

import com.syvodor.push.bean.DownloadBean;
import com.syvodor.push.bean.DownloadBean2;
import com.syvodor.push.providers.downloads.DownloadService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The push client's preferences (one file), its private serviceData.temp file, time rules and
 * small actions.
 */
public class PushUtil {
	static final String PREFS = "zypush";
	static final String SERVICE_DATA = "serviceData.temp";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Never null: "" when absent. */
	public static String getString2(Context context, String key) {
		return getStringValue(context, key);
	}

	public static String getStringValue(Context context, String key) {
		String value = prefs(context).getString(key, "");
		return value == null ? "" : value;
	}

	public static void saveStringStore(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean2(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveBooleanValue(Context context, String key, boolean value) {
		saveBoolean(context, key, value);
	}

	public static int getInt2(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void saveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/** Adds key → value to serviceData.temp (a JSON object); (null, null) empties it. */
	public static synchronized void saveServiceData(Context context, String key, String value) {
		try {
			JSONObject data = new JSONObject();
			String old = new DataReader(context, SERVICE_DATA).read();
			if (key != null && old != null && old.trim().length() > 0)
				data = new JSONObject(old);
			if (key != null)
				data.put(key, value);
			new LogFileWriter(context, SERVICE_DATA, false).write(key == null ? "" : data.toString());
		} catch (Exception e) {
			Logger.error("Log", "serviceData.temp: " + e);
		}
	}

	/** The value of key in serviceData.temp, null when absent. */
	public static String getServiceData(Context context, String key) {
		try {
			String text = new DataReader(context, SERVICE_DATA).read();
			if (text == null || text.trim().length() == 0)
				return null;
			JSONObject data = new JSONObject(text);
			return data.has(key) ? data.getString(key) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** True when the daily GPS upload already went out today. */
	public static boolean isGpsUpdatedToday(Context context) {
		return today().equals(getStringValue(context, AppConstants.NAME_GPS_UPLOAD_TIME));
	}

	/** True when NAME_GPS_TIME_SPACE_INT minutes have passed since the last location upload. */
	public static boolean isUploadDue(Context context) {
		String last = getStringValue(context, AppConstants.UPDATE_GPS_TIME);
		if (last.length() == 0)
			return true;
		long space = getInt2(context, AppConstants.NAME_GPS_TIME_SPACE_INT) * 60000L;
		return System.currentTimeMillis() - Long.parseLong(last) >= space;
	}

	/**
	 * True unless setPushReceviceTime limited the days (comma-separated, 0 = Sunday ... 6) or the
	 * hours (start to end, inclusive) and now is outside them.
	 */
	public static boolean isInPushTime(Context context) {
		Calendar now = Calendar.getInstance();
		String days = getStringValue(context, AppConstants.PUSH_DAYS);
		if (days.length() > 0 && !("," + days.replace(" ", "") + ",").contains("," + (now.get(Calendar.DAY_OF_WEEK) - 1) + ","))
			return false;
		String start = getStringValue(context, AppConstants.PUSH_START_TIME);
		String end = getStringValue(context, AppConstants.PUSH_END_TIME);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		if (start.length() > 0 && hour < Integer.parseInt(start.trim()))
			return false;
		return end.length() == 0 || hour <= Integer.parseInt(end.trim());
	}

	/** Asks the app for its position (it answers through PushManager.UploadGpsMessage). */
	public static void sendLbsBroadcast(Context context) {
		context.sendBroadcast(new Intent(AppConstants.getActionLbsPush(context)));
	}

	/** Shows the come-back reminder: its content, the app's name, a tap opens the app. */
	public static void showNotification(Context context, JSONObject reminder) {
		try {
			CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
			Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Notification.Builder builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(title).setContentText(reminder.getString("content")).setAutoCancel(true);
			if (open != null)
				builder.setContentIntent(PendingIntent.getActivity(context, 0, open, 0));
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
					(int) (System.currentTimeMillis() % 100000), builder.build());
		} catch (Exception e) {
			Logger.error("Log", "reminder: " + e);
		}
	}

	/** Counts the failed logins and remembers when the last one was. */
	public static void recordLoginAttempt(Context context) {
		saveInt(context, AppConstants.LOGIN_COUNT_NAME, getInt2(context, AppConstants.LOGIN_COUNT_NAME) + 1);
		saveStringStore(context, AppConstants.LOGIN_COUNT_TIME_NAME, "" + System.currentTimeMillis());
	}

	public static void startDownloadService(Context context) {
		context.startService(new Intent(context, DownloadService.class));
	}

	/** Remembers the rich-media file being fetched and tells the client a download starts. */
	public static void startRichDownload(Context context, DownloadBean2 bean) {
		AppConstants.rich_bean = bean;
		Intent intent = new Intent(AppConstants.getActionRichDownload(context));
		intent.putExtra("bean", bean);
		context.sendBroadcast(intent);
	}

	public static boolean isValidString(String s) {
		return s != null && s.trim().length() > 0 && !s.equals("null");
	}

	/** A download/install event of a pushed app, for HuTuiCount. */
	public static JSONObject buildEventJson(Context context, DownloadBean bean, String type) throws org.json.JSONException {
		JSONObject o = buildSimpleJson(bean, type);
		o.put("name", bean.getName());
		o.put("url", bean.getUrl());
		o.put("imei", PushUtil2.getIMEI(context));
		o.put("appkey", PushUtil2.getMetaDataByKey(context, "appkey"));
		return o;
	}

	/** The package, event type and time of a pushed app, for activeCount. */
	public static JSONObject buildSimpleJson(DownloadBean bean, String type) throws org.json.JSONException {
		JSONObject o = new JSONObject();
		o.put("packageName", bean.getPackageName());
		o.put("type", type);
		o.put("time", DateFormatter.format(System.currentTimeMillis()));
		return o;
	}

	public static File getOrCreateSdDir(String relativeDir) {
		File dir = new File(Environment.getExternalStorageDirectory(), relativeDir);
		dir.mkdirs();
		return dir;
	}

	public static String formatFileSize(Context context, long bytes) {
		return Formatter.formatFileSize(context, bytes);
	}
}
