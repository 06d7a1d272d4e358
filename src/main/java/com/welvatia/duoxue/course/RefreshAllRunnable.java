/*
 * Reloads all home data in order: a category refresh, forced ads, home categories, recommended
 * courses, then new messages. Message 2 is sent last, so HomePageHandler checks the data only
 * after these calls have returned.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.PageLoading;

class RefreshAllRunnable implements Runnable {
	final HomePageFragment owner;

	RefreshAllRunnable(HomePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.postCategoryRefresh();
		PageLoading.getAllAdsForce(owner.context, true);
		PageLoading.getHomeCourseCategory(owner.context);
		PageLoading.getRecommendCourses(owner.context);
		PageLoading.queryNewMessages(owner.context);
		owner.handler.sendMessage(owner.handler.obtainMessage(2));
	}
}
