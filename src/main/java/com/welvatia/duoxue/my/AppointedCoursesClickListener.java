/*
 * The switch has only a default branch, so every click on the appointed-courses screen is
 * forwarded unchanged to its defaultClickListener.
 */
package com.welvatia.duoxue.my;

import android.view.View;

class AppointedCoursesClickListener implements View.OnClickListener {

	final AppointedCourses courses;

	AppointedCoursesClickListener(AppointedCourses appointedCourses) {
		courses = appointedCourses;
	}

	@Override
	public void onClick(View v) {
		boolean performOtherEvent = false;

		switch (v.getId()) {
		default:
			performOtherEvent = true;
			break;
		}
		if (performOtherEvent) {
			courses.defaultClickListener.onClick(v);
		}
	}
}
