/*
 * Sizes the school page's pager to fill the scroll view below the head tabs while keeping its
 * width: a 1200 px scroll view with 100 px tabs gives an 1100 px pager. Views report 0 height
 * before their first layout, so this must run after layout.
 */
package com.welvatia.duoxue.course;

class ResizeBannerRunnable implements Runnable {
	final SchoolIntroductionActivity activity;
	
	ResizeBannerRunnable(SchoolIntroductionActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		int parentHeight = activity.scrollView.getHeight();
		int tabHostHeight = activity.headTabs.getHeight();
		int width = activity.viewPager.getWidth();
		
		int pagerHeight = parentHeight - tabHostHeight;
		activity.viewPager.getLayoutParams().width = width;
		activity.viewPager.getLayoutParams().height = pagerHeight;
		activity.viewPager.requestLayout();
		activity.viewPager.invalidate();
	}
}
