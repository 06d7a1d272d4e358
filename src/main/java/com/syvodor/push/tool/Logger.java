package com.syvodor.push.tool;

import android.util.Log;

/**
 * Log of the push client, over android.util.Log, shown while AppConstants.IS_SHOW_LOG is true.
 */
public class Logger {

	public static void verbose(String tag, String msg) {
		if (AppConstants.IS_SHOW_LOG)
			Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (AppConstants.IS_SHOW_LOG)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (AppConstants.IS_SHOW_LOG)
			Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (AppConstants.IS_SHOW_LOG)
			Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (AppConstants.IS_SHOW_LOG)
			Log.e(tag, msg);
	}
}
