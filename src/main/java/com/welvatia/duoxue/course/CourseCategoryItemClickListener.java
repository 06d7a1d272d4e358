/*
 * Opens CourseListActivity for a tapped second-level category, passing the category's type as the
 * category id extra and its string as the category extra.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.model.CourseCategory;

class CourseCategoryItemClickListener implements AdapterView.OnItemClickListener {
	final DetailedCourseTypesActivity owner;
	
	CourseCategoryItemClickListener(DetailedCourseTypesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the second-level adapter's list directly, which assumes that each
		// grid row maps one to one to an entry.
		CourseCategory category = owner.levelTwoAdapter.getData()
				.get(position);
		Intent intent = new Intent(owner,
				CourseListActivity.class);
		intent.putExtra("EXTRA_SEARCH_CATEGORY_ID",
				category.getType());
		intent.putExtra("EXTRA_SEARCH_CATEGORY",
				category.getStr());
		owner.startActivity(intent);
	}
}
