/*
 * Moves the teacher page's pager to the selected tab with a smooth scroll;
 * TeacherPageChangeListener keeps them in step the other way.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.customview.YxTabHost;

class TabSelectionListener implements
		YxTabHost.OnTabSelectedListener {
	final TeacherIntroductionActivity activity;
	
	TabSelectionListener(TeacherIntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void tabSelected(int index) {
		activity.pager.setCurrentItem(index, true);
	}
}
