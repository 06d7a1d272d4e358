/*
 * Logs in with the saved account and then fixes the current location. Message 3 is sent only when
 * both succeed.
 */
package com.welvatia.duoxue;

//初始化当前位置
class LocationCheckTask implements Runnable {
	final AppLoadingActivity activity;

	LocationCheckTask(AppLoadingActivity appLoadingActivity) {
		activity = appLoadingActivity;
	}

	public void run() {
		// Because of short-circuit &&, the location lookup is skipped entirely if login fails.
		if (activity.loginWithSavedAccount()           //登陆
				
				&& com.welvatia.duoxue.PageLoading         //位置初始化
						.getCurrentLocation(activity))
			activity.handler.sendEmptyMessage(3);
	}
}
