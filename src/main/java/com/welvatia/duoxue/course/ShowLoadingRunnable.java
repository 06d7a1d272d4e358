/*
 * Shows the loading view and hides the home content and failure views, so that only the progress
 * view is visible while the home data loads.
 */
package com.welvatia.duoxue.course;

import android.view.View;

import com.welvatia.duoxue.R;

class ShowLoadingRunnable implements Runnable {
	final HomePageFragment owner;

	ShowLoadingRunnable(HomePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.rootView.findViewById(R.id.root).setVisibility(
				View.INVISIBLE);
		owner.rootView.findViewById(R.id.loading).setVisibility(
				View.VISIBLE);
		owner.rootView.findViewById(R.id.loading_fail)
				.setVisibility(View.INVISIBLE);
	}
}
