/*
 * Opens the introduction screen for a tapped appointed course, passing the course id as a string
 * extra named "id".
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.model.course.Course;

class AppointedCoursesItemClickListener implements AdapterView.OnItemClickListener {

	final AppointedCourses courses;

	AppointedCoursesItemClickListener(AppointedCourses appointedCourses) {
		courses = appointedCourses;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if ((position < courses.adapter.getCount() + 1) && (position != 0)) {
			// List positions are shifted by one for the header. With 5 courses, positions 1 to 5
			// map to data indexes 0 to 4, and position 3 opens index 2.
			Course course = courses.adapter.getData().get(position - 1);
			Intent intent = new Intent(courses.getApplicationContext(),
					CourseIntroductionActivity.class);
			intent.putExtra("id", course.getCourseId() + "");
			courses.startActivity(intent);
		}
	}

}
