/*
 * Opens the introduction screen for the course it was built with when the clicked view is tapped,
 * passing that course's id as an extra.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.model.course.Course;

class CourseLinkClickListener implements View.OnClickListener {

	final OrderInfoActivity activity;
	final Course course;

	CourseLinkClickListener(OrderInfoActivity activity, Course course) {
		this.activity = activity;
		this.course = course;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// The id is sent as text, so the receiving screen must read a String extra.
		intent.putExtra("id", "" + course.getCourseId());
		intent.setClass(activity.getApplicationContext(),
				CourseIntroductionActivity.class);
		activity.startActivity(intent);
	}
}
