/*
 * Opens CourseSearchActivity when the search area is tapped, and passes a click on any other view
 * id on to the owner's general clickListener.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;

class CourseTypesClickListener implements View.OnClickListener {
	final DetailedCourseTypesActivity owner;
	
	CourseTypesClickListener(DetailedCourseTypesActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_root:
			Intent intent = new Intent(owner, CourseSearchActivity.class);
			owner.startActivity(intent);
			break;
		default:
			owner.clickListener.onClick(v);
			break;
		}
	}
}
