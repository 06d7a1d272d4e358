/*
 * When run, moves the registered-activities list selection back to position 0, its first row.
 */
package com.welvatia.duoxue.my;

class SelectionResetRunnable implements Runnable {

	final RegisteredActivitiesPage page;

	SelectionResetRunnable(RegisteredActivitiesPage registeredActivitiesPage) {
		page = registeredActivitiesPage;
	}

	@Override
	public void run() {
		page.listView.setSelection(0);
	}

}
