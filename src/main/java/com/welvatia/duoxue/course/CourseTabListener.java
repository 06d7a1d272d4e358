package com.welvatia.duoxue.course;

import android.support.v4.view.ViewPager;

import com.welvatia.duoxue.customview.YxTabHost;

/**
 * Keeps the course page tabs and the segment pager in step: a tab tap turns the pager, and a
 * settled page selects its tab.
 */
class CourseTabListener implements YxTabHost.OnTabSelectedListener, ViewPager.OnPageChangeListener {

	final YxTabHost tabHost;
	final ViewPager pager;

	CourseTabListener(YxTabHost tabHost, ViewPager pager) {
		this.tabHost = tabHost;
		this.pager = pager;
	}

	@Override
	public void tabSelected(int index) {
		pager.setCurrentItem(index, true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffset == 0) {
			tabHost.setTab(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
