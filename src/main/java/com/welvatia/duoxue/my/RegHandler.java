/*
 * A handler bound to the registration screen; its handleMessage ignores every message.
 */
package com.welvatia.duoxue.my;

import android.os.Handler;
import android.os.Message;

class RegHandler extends Handler {

	final UserRegActivity activity;

	RegHandler(UserRegActivity userRegActivity) {
		activity = userRegActivity;
	}

	@Override
	public void handleMessage(Message msg) {
	}

}
