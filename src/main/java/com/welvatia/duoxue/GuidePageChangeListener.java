/*
 * Listens to the guide pager's scrolling. When a page comes to rest it highlights that page's dot
 * in the ad_indicator row, and on the last page it stops auto-scrolling.
 */
package com.welvatia.duoxue;

import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;

class GuidePageChangeListener implements
		android.support.v4.view.ViewPager.OnPageChangeListener {
	final GuidingActivity activity;
	/**
	 * Only the size of this list is read, to find the last index. An empty list gives -1, which
	 * never matches.
	 */
	final ArrayList list;
	final AutoScrollViewPager pager;

	GuidePageChangeListener(GuidingActivity guidingactivity,
			ArrayList arraylist, AutoScrollViewPager autoscrollviewpager) {
		activity = guidingactivity;
		list = arraylist;
		pager = autoscrollviewpager;
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
		// An offset of exactly 0.0 means page i is fully settled, so the indicator only moves once
		// a swipe finishes.
		if (f == 0.0F)
			activity.selectIndicator(
					(LinearLayout) activity.findViewById(R.id.ad_indicator), i);
		// Stops auto scroll on resting at the last page. With 3 pages, that is i == 2.
		if (f == 0.0F && i == -1 + list.size())
			pager.stopAutoScroll();
	}

	@Override
	public void onPageSelected(int i) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
}
