/*
 * Listener that rebinds the school activity's current teachers into a segment's list adapter
 * whenever it is notified of a change.
 */
package com.welvatia.duoxue;

import com.welvatia.duoxue.course.SchoolIntroductionActivity;
import com.welvatia.duoxue.course.YxItemList;

class SchoolTeacherNotifier implements BaseActionBarActivity.DataChangeListener {
	SchoolTeacherNotifier(SegmentFragment segment, YxItemList.YxItemAdapter adapter,
			SchoolIntroductionActivity activity) {
		this.fragment = segment;
		this.adapter = adapter;
		this.activity = activity;
	}

	final SegmentFragment fragment;
	final YxItemList.YxItemAdapter adapter;
	final SchoolIntroductionActivity activity;

	@Override
	public void notifyDataChanged() {
		// If getTeachers() is still null, bindData returns at once and nothing changes.
		fragment.bindData(adapter, activity.getTeachers());

	}
}
