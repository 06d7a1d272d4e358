/*
 * Listener that rebinds the teacher activity's current courses into a segment's list adapter
 * whenever it is notified of a change.
 */
package com.welvatia.duoxue;

import com.welvatia.duoxue.course.TeacherIntroductionActivity;
import com.welvatia.duoxue.course.YxItemList;

class TeacherCourseNotifier implements BaseActionBarActivity.DataChangeListener {
	TeacherCourseNotifier(SegmentFragment segment, YxItemList.YxItemAdapter adapter,
			TeacherIntroductionActivity activity) {
		this.fragment = segment;
		this.adapter = adapter;
		this.activity = activity;
	}

	final SegmentFragment fragment;
	final YxItemList.YxItemAdapter adapter;
	final TeacherIntroductionActivity activity;

	@Override
	public void notifyDataChanged() {
		// A null course list is ignored by bindData, so the adapter keeps whatever it showed
		// before.
		fragment.bindData(adapter, activity.getCourses());
	}
}
