/*
 * Applies loaded course pages to the appointed-courses list on the handler's thread. Message what
 * 0 replaces the whole list after a pull-to-refresh, and what 1 appends a further page. Any other
 * value changes no data, but still updates the list's result size.
 */
package com.welvatia.duoxue.my;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.model.course.Course;

import java.util.ArrayList;

class AppointedCoursesHandler extends Handler {

	final AppointedCourses courses;

	AppointedCoursesHandler(AppointedCourses appointedCourses) {
		courses = appointedCourses;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		ArrayList<Course> items = (ArrayList<Course>) msg.obj;
		switch(msg.what) {
		case 0:
			// Drops any queued message of the same kind, so only the newest refresh is applied.
			removeMessages(0);
			courses.adapter.setData(items);
			courses.listView.onRefreshComplete();
			courses.updateEmptyView(items);
			courses.refreshList();
			break;
		case 1:
			removeMessages(1);
			if (items != null) {
				courses.adapter.addData(items);
			}
			courses.listView.onLoadComplete();
			courses.updateEmptyView(courses.adapter.getData());
			break;
		}
		// The result size is the count of items in this message, not the list total. A null page
		// counts as 0, e.g. a 10-item page sets 10.
		if(items == null) {
			courses.listView.setResultSize(0);
		} else {
			courses.listView.setResultSize(items.size());
		}
	}

}
