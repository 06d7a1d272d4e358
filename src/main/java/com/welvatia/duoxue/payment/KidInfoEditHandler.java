/*
 * Main-thread handler for the kid info edit screen. On message 1 it calls loadKidInfo and then
 * clears the loading state, in that order.
 */
package com.welvatia.duoxue.payment;

import android.os.Handler;
import android.os.Message;

class KidInfoEditHandler extends Handler {
	final KidInfoEditActivity activity;
	KidInfoEditHandler(KidInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.loadKidInfo();
				activity.setLoading(false);
				break;
	
			default:
				break;
		}
	}
}
