/*
 * Scrolls the activity's second-level grid back to its first item, for the given LevelTwoAdapter.
 */
package com.welvatia.duoxue.course;

class ScrollToTopRunnable implements Runnable {
	final DetailedCourseTypesActivity.LevelTwoAdapter owner;
	
	ScrollToTopRunnable(DetailedCourseTypesActivity.LevelTwoAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.levelTwoGrid.setSelection(0);
	}
}
