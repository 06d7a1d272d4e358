/*
 * Handler on the loading screen that reacts only to what == 3, by navigating to the home page.
 */
package com.welvatia.duoxue;

import android.os.Handler;
import android.os.Message;

class LoadingHandler2 extends Handler {
	final AppLoadingActivity activity;

	LoadingHandler2(AppLoadingActivity appLoadingActivity) {
		activity = appLoadingActivity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 3:
			// Pending copies of message 3 are dropped first, so a burst of sends leads to a single
			// navigateToHome.
			removeMessages(3);
			activity.navigateToHome();
		}

	}
}
