/*
 * Listener that rebinds the course activity's current teachers into a segment's list adapter when
 * it is told the data changed.
 */
package com.welvatia.duoxue;

import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.YxItemList;

class CourseTeacherNotifier implements BaseActionBarActivity.DataChangeListener {
	CourseTeacherNotifier(SegmentFragment segment, YxItemList.YxItemAdapter adapter,
			CourseIntroductionActivity activity) {
		this.fragment = segment;
		this.adapter = adapter;
		this.activity = activity;
	}

	final SegmentFragment fragment;
	final YxItemList.YxItemAdapter adapter;
	final CourseIntroductionActivity activity;

	@Override
	public void notifyDataChanged() {
		// bindData returns early on null, so a notice that arrives before any teachers exist
		// leaves the list as it was.
		fragment.bindData(adapter, activity.getTeachers());

	}
}
