package com.welvatia.duoxue.payment;

import android.view.View;
import android.widget.ScrollView;

import com.welvatia.duoxue.R;

/**
 * Posted to the form's scroll view so it runs after layout: scrolls to the bottom (busy) or back
 * to the top.
 */
class LoadingToggleRunnable implements Runnable {
	final OrderSubmitActivity activity;
	final boolean busy;

	LoadingToggleRunnable(OrderSubmitActivity activity, boolean busy) {
		this.activity = activity;
		this.busy = busy;
	}

	@Override
	public void run() {
		ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView1);
		scrollView.fullScroll(busy ? View.FOCUS_DOWN : View.FOCUS_UP);
	}
}
