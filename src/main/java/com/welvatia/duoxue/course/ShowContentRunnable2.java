/*
 * Reveals the school page by showing the root view and hiding the loading view; INVISIBLE keeps
 * the loading view's space in the layout.
 */
package com.welvatia.duoxue.course;

import android.view.View;

import com.welvatia.duoxue.R;

class ShowContentRunnable2 implements Runnable {
	final SchoolIntroductionActivity activity;
	
	ShowContentRunnable2(SchoolIntroductionActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.findViewById(R.id.root).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}
}
