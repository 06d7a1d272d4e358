/*
 * When run, performs the registration screen's get-code click through regClickListener, just as if
 * the user had pressed that button.
 */
package com.welvatia.duoxue.my;

class AutoClickRunnable implements Runnable {

	final UserRegActivity activity;

	AutoClickRunnable(UserRegActivity userRegActivity) {
		activity = userRegActivity;
	}

	@Override
	public void run() {
		activity.regClickListener.onClick(activity.getCodeButton);
	}
}
