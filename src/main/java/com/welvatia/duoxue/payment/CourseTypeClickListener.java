/*
 * Grid click handler inside the course-category pager. It adds the clicked category to the
 * activity's chosen courses and then redraws that grid.
 */
package com.welvatia.duoxue.payment;

import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.model.CourseCategory;

/**
 * 点击课程类别选项时，添加到课程类别集合
 */
class CourseTypeClickListener implements AdapterView.OnItemClickListener {
	final KidInfoSelectCoursesActivity.CategoryPagerAdapter panel;
	final KidInfoSelectCoursesActivity.SubGridAdapter adapter;

	CourseTypeClickListener(KidInfoSelectCoursesActivity.CategoryPagerAdapter panel,
			KidInfoSelectCoursesActivity.SubGridAdapter adapter) {
		this.panel = panel;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// The position is looked up in the adapter's own types list, and it is also handed to
		// addCourse along with the category.
		CourseCategory targetType = adapter.getTypes().get(position);
		panel.activity.addCourse(targetType, position);

		// 刷新类别列表
		adapter.notifyDataSetChanged();

	}
}
