/*
 * Sizes the activity's pager to fill the outer scroll view's height below the head tabs, keeps its
 * current width, and then requests a new layout.
 */
package com.welvatia.duoxue;

import com.welvatia.duoxue.util.CommonUtils;

class TabLayoutResizer implements Runnable {
	TabLayoutResizer(TestActivity activity) {
		this.activity = activity;
	}

	final TestActivity activity;

	@Override
	public void run() {
		// This relies on the views having been laid out already, or the heights read as 0. For
		// example, an outer height of 1200 with tabs 100 tall gives the pager a height of 1100.
		int outHeight = activity.outerScrollView.getHeight();
		int tabHeight = activity.headTabs.getHeight();
		int width = activity.pager.getWidth();
		activity.pager.getLayoutParams().width = width;
		activity.pager.getLayoutParams().height = outHeight - tabHeight;
		CommonUtils.logd("outHeight = " + outHeight + ",tabHeight = "
				+ tabHeight);
		CommonUtils.logd("width = " + activity.pager.getLayoutParams().width
				+ ",height = " + activity.pager.getLayoutParams().height);

		activity.pager.requestLayout();
		activity.pager.invalidate();
	}
}
