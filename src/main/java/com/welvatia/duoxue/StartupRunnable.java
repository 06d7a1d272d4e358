/*
 * Calls startServices on the loading activity, on whichever thread runs it.
 */
package com.welvatia.duoxue;

class StartupRunnable implements Runnable {
	final AppLoadingActivity activity;

	//背景服务
	StartupRunnable(AppLoadingActivity appLoadingActivity) {
		activity = appLoadingActivity;
	}

	public void run() {
		activity.startServices();
	}
}
