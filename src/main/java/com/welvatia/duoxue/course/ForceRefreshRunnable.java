/*
 * Force-reloads ads and recommended courses, then sends message 3 so that HomePageHandler redraws
 * the page and ends the pull-to-refresh.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.PageLoading;

class ForceRefreshRunnable implements Runnable {
	final HomePageFragment owner;

	ForceRefreshRunnable(HomePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PageLoading.getAllAdsForce(owner.context, true);
		PageLoading.getRecommendCoursesForce(owner.context, true);
		owner.handler.sendMessage(owner.handler.obtainMessage(3));
	}
}
