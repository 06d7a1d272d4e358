package com.welvatia.duoxue;

/**
 * Sets the home activity's backPressCount back to 0 whenever it is run.
 */
class ResetCounterRunnable implements Runnable {
	final HomePageActivity activity;

	ResetCounterRunnable(HomePageActivity
			homepageactivity) {
		activity = homepageactivity;
	}

	public void run() {
		activity.backPressCount = 0;
	}
}
