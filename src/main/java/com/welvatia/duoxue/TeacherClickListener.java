/*
 * Opens TeacherIntroductionActivity for the clicked teacher, with the teacher's id as a String
 * extra named "id".
 */
package com.welvatia.duoxue;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.course.TeacherIntroductionActivity;
import com.welvatia.duoxue.model.TeacherInfo;

class TeacherClickListener implements View.OnClickListener {
	final TeacherHorizontalView.TeacherAdapter adapter;
	final TeacherInfo teacher;

	TeacherClickListener(TeacherHorizontalView.TeacherAdapter teacheradapter, TeacherInfo teacherinfo) {
		adapter = teacheradapter;
		teacher = teacherinfo;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(),TeacherIntroductionActivity.class);
		// Concatenating with "" turns the id into its string form, as the receiving screen
		// expects.
		intent.putExtra("id", "" + teacher.getId());
		v.getContext().startActivity(intent);
	}

}
