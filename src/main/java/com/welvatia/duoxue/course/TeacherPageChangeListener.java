/*
 * Keeps the teacher page's tab host in step with its pager. Once a scroll settles at an offset of
 * exactly 0, the tab at the pager's position is selected, while TabSelectionListener handles the
 * reverse direction.
 */
package com.welvatia.duoxue.course;

import android.support.v4.view.ViewPager;

class TeacherPageChangeListener implements ViewPager.OnPageChangeListener {
	final TeacherIntroductionActivity activity;
	
	TeacherPageChangeListener(TeacherIntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffset == 0) {
			activity.tabHost.setTab(position);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
