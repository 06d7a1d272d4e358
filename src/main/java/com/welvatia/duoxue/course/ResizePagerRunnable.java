/*
 * Sizes the teacher page's pager to the scroll view height minus the tab host height, keeps its
 * width and requests a new layout. Views report 0 height before their first layout, so this must
 * run after layout.
 */
package com.welvatia.duoxue.course;

class ResizePagerRunnable implements Runnable {
	final TeacherIntroductionActivity activity;
	
	ResizePagerRunnable(TeacherIntroductionActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		int parentHeight = activity.scrollView.getHeight();
		int tabHostHeight = activity.tabHost.getHeight();
		int width = activity.pager.getWidth();
		
		int pagerHeight = parentHeight - tabHostHeight;
		activity.pager.getLayoutParams().width = width;
		activity.pager.getLayoutParams().height = pagerHeight;
		activity.pager.requestLayout();
		activity.pager.invalidate();
	}
}
