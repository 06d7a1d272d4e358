/*
 * Routes taps on the home page category cells. A cell whose shown title starts with 全部 opens the
 * full category screen. Any other cell opens CourseListActivity, filtered by that category's type
 * and text.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.util.ViewUtils;

class HomeItemClickListener implements AdapterView.OnItemClickListener {

	final HomePageFragment owner;
	
	HomeItemClickListener(HomePageFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes categoryAdapter's list directly.
		CourseCategory category = owner.categoryAdapter.getData()
				.get(position);
		// The choice rests on the title text shown in the cell, not on the category data.
		if (ViewUtils.getText(view, R.id.category_title)
				.startsWith("全部")) {
			owner.startActivity(new Intent(owner.context,
					DetailedCourseTypesActivity.class));
		} else {
			Intent intent = new Intent(owner.context,
					CourseListActivity.class);
			intent.putExtra("EXTRA_SEARCH_CATEGORY_ID", category.getType());
			intent.putExtra("EXTRA_SEARCH_CATEGORY", category.getStr());
			owner.startActivity(intent);
		}
	}

}
