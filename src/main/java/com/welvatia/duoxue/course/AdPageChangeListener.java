/*
 * Keeps the banner's indicator dots in step with the ad pager by selecting the dot inside
 * ad_indicator through the fragment.
 */
package com.welvatia.duoxue.course;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.welvatia.duoxue.R;

class AdPageChangeListener implements ViewPager.OnPageChangeListener{
	final HomePageFragment fragment;
	final int adCount;
	final View parentView;
	
	AdPageChangeListener(HomePageFragment fragment, int adCount, View view){
		this.fragment = fragment;
		this.adCount = adCount;
		this.parentView = view;
	}
	
	@Override
	public void onPageSelected(int position) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// An offset of exactly 0 means the pager rests on a page. Positions can run past the ad
		// count, so position 7 with 3 ads selects dot 1, and adCount must not be 0.
		if(positionOffset == 0){
			int index = position%adCount;
			fragment.selectIndicatorDot((LinearLayout) parentView.findViewById(R.id.ad_indicator), index);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
