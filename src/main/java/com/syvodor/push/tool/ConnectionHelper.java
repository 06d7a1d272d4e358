package com.syvodor.push.tool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvodor.push.receiver.CheckConnectRecevier;

/**
 * Heartbeat interval and its 2G adjustment, and the reminder alarms (remindDays.&lt;appkey&gt;,
 * remindHour.&lt;appkey&gt;) that reach CheckConnectRecevier.
 */
public class ConnectionHelper {
	public static long heartbeatInterval = 60000L;
	public static boolean isAdjusting = false;
	public static int heartCount = 1;
	public static int reconnectCount = 0;
	static boolean main = true;
	static boolean heartbeatStarted = false;
	private static Context hourlyContext;
	private static PendingIntent hourly, previousHourly;

	public static void setMain(boolean isMain) {
		main = isMain;
	}

	public static void setHeartbeatStarted(boolean started) {
		heartbeatStarted = started;
	}

	public static void stopAdjusting() {
		isAdjusting = false;
		heartCount = 1;
	}

	static PendingIntent reminderIntent(Context context, String prefix) {
		Intent intent = new Intent(context, CheckConnectRecevier.class);
		intent.setAction(prefix + PushUtil2.getMetaDataByKey(context, "appkey"));
		return PendingIntent.getBroadcast(context, prefix.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** Arms the next hourly reminder check; the one it replaces is cancelled by clearHourlyRemind. */
	public static void setHourlyRemind(Context context) {
		hourlyContext = context.getApplicationContext();
		previousHourly = hourly;
		hourly = reminderIntent(hourlyContext, "remindHour.");
		((AlarmManager) hourlyContext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, hourly);
	}

	public static void clearHourlyRemind() {
		if (previousHourly != null && !previousHourly.equals(hourly))
			((AlarmManager) hourlyContext.getSystemService(Context.ALARM_SERVICE)).cancel(previousHourly);
		previousHourly = null;
	}

	/** Checks hourly whether the come-back reminder is due (remindDays.&lt;appkey&gt;). */
	public static void remind(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
				reminderIntent(context, "remindDays."));
		setHourlyRemind(context);
	}
}
