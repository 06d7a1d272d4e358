/*
 * Logs the outcome of push service registration under the tag TPush. Failures log the error code
 * and message, and success logs the returned object as the device token.
 */
package com.welvatia.duoxue;

import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {
	final HomePageActivity activity;

	PushRegisterCallback(HomePageActivity
			homepageactivity) {
		activity = homepageactivity;
	}

	public void onFail(Object o, int i, String s) {
		Log.d("TPush", (new StringBuilder()).append("注册失败，错误码：").append(i).append(",错误信息：").append(s).toString());
	}

	public void onSuccess(Object obj, int i) {
		Log.d("TPush", (new StringBuilder()).append("注册成功，设备token为：").append(obj).toString());
	}
}
