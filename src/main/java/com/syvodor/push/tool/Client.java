/*
 * JNI declarations for TCP connect, send, receive, select and close. isNativeLibLoaded loads
 * lptcpjin and returns false, rather than throwing, when the library is missing.
 */
package com.syvodor.push.tool;

public class Client {

	public native String LPTcpConnect(String ip);

	public native void LPTcpCloseConnect();

	public native String LPTcpRecv();

	public native int LPTcpSelect();

	public native int LPTcpSend(String string, int length);

	public static boolean isNativeLibLoaded() {
		boolean loaded = true;
		try {
			System.loadLibrary("lptcpjin");
		} catch (UnsatisfiedLinkError e) {
			Logger.error("Log", "找不到so库...");
			loaded = false;
		}

		return loaded;
	}
}
