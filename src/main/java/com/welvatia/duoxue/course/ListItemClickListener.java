/*
 * Opens the detail screen for a tapped row of a YxItemList. The type of the first item decides the
 * kind of the whole list: courses open the course page and teachers the teacher page, each with
 * the item's id as a string extra "id". Items of any other type are ignored.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.model.course.Course;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final YxItemList list;
	
	ListItemClickListener(YxItemList list){
		this.list= list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (list.items.get(0) instanceof Course) {
			// The cast relies on every item sharing the first item's type, and the position is
			// used directly as the index into items.
			Course course = (Course) list.items.get(position);
			Intent intent = new Intent(list.getContext(), CourseIntroductionActivity.class);
			intent.putExtra("id", "" + course.getCourseId());
			list.getContext().startActivity(intent);
		}
		else if (list.items.get(0) instanceof TeacherInfo) {
			TeacherInfo teacher = (TeacherInfo) list.items.get(position);
			Intent intent = new Intent(list.getContext(), TeacherIntroductionActivity.class);
			intent.putExtra("id", "" + teacher.getId());
			list.getContext().startActivity(intent);
		}
	}
}
