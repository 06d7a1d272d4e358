package com.syvodor.push.tool;

/**
 * The two-way check of slow connections: after ten minutes of heartbeats a check ("ck", answered
 * by "ch" within 8 s) runs when no other check is pending.
 */
public class GprsController {
	private static long longTime = 0L;

	public static long getLongTime() {
		return longTime;
	}

	public static void setLongTime(long time) {
		longTime = time;
	}

	public static boolean canCheckConnection() {
		return ConnectCheck.isCheckCompleted() && ConnectOtherCheck.isCheckCompleted();
	}

	public void checkConnection() {
		ConnectCheck.setLastCheckTime(System.currentTimeMillis());
		new ConnectCheck().startCheck();
	}
}
