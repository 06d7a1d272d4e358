/*
 * Removes the clicked course from the activity's selected list, then refreshes the counts and the
 * selected-courses view.
 */
package com.welvatia.duoxue.payment;

import android.view.View;
import android.widget.AdapterView;

class KidCourseRemoveListener implements AdapterView.OnItemClickListener {
	final KidInfoSelectCoursesActivity activity;
	KidCourseRemoveListener(KidInfoSelectCoursesActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes selectedCourses directly, so that list must back the selected
		// adapter in the same order.
		activity.selectedCourses.remove(position);
		activity.refreshSelectedCounts();
		
		activity.selectedAdapter.notifyDataSetChanged();
	}
}
