/*
 * When run, moves the appointed-courses list selection back to position 0, its first row.
 */
package com.welvatia.duoxue.my;

class AppointedCoursesSelectionRunnable implements Runnable {

	final AppointedCourses courses;

	AppointedCoursesSelectionRunnable(AppointedCourses appointedCourses) {
		courses = appointedCourses;
	}

	@Override
	public void run() {
		courses.listView
		.setSelection(0);
	}

}
