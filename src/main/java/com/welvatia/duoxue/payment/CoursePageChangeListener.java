/*
 * Keeps a page indicator in step with a ViewPager by calling the activity's selectIndicator once a
 * scroll settles.
 */
package com.welvatia.duoxue.payment;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * 指示当前选择页
 */
class CoursePageChangeListener implements ViewPager.OnPageChangeListener {
	final KidInfoSelectCoursesActivity activity;
	final int pageCount;
	final LinearLayout layout;

	CoursePageChangeListener(KidInfoSelectCoursesActivity activity, 
			int pageCount, LinearLayout layout) {
		this.activity = activity;
		this.pageCount = pageCount;
		this.layout = layout;
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float ratio, int offsetPixels) {
		// ratio = 0 表示页面已停止滑动，此时更新指示
		if (ratio == 0) {
			// The modulo maps pager positions onto indicator slots. For example, pageCount 3 and
			// position 7 give slot 1. pageCount must be nonzero.
			activity.selectIndicator(layout, position % pageCount);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
