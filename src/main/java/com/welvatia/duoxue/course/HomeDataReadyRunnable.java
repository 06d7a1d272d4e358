/*
 * Draws the home page ads, categories and recommended courses, then resets the scroll view with id
 * scroll and schedules the next ad refresh. HomePageHandler posts this only when both lists have
 * data.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

class HomeDataReadyRunnable implements Runnable {
	final HomePageHandler handler;

	HomeDataReadyRunnable(HomePageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.owner.showAds();
		handler.owner.showHomeCategories();
		handler.owner.showRecommendCourses();
		ViewUtils.resetScroll(
				handler.owner.getActivity(),
				R.id.scroll);
		handler.owner.postAdRefresh();
	} 
}
