/*
 * Loads course categories through PageLoading, then sends message 1 so that CategoryHandler fills
 * the first-level list from the stored result.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.PageLoading;

class CategoryLoadRunnable implements Runnable {
	final DetailedCourseTypesActivity owner;
	
	CategoryLoadRunnable(DetailedCourseTypesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PageLoading.getCourseCategory(owner);
		owner.dataHandler.sendEmptyMessage(1);
	}
}
