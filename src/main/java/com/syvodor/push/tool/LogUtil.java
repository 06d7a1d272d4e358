package com.syvodor.push.tool;

/**
 * Short names of Logger's levels; log() logs at debug level.
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		Logger.verbose(tag, msg);
	}

	public static void d(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		Logger.info(tag, msg);
	}

	public static void e(String tag, String msg) {
		Logger.error(tag, msg);
	}

	public static void log(String tag, String msg) {
		Logger.debug(tag, msg);
	}
}
