package com.welvatia.duoxue.course;

import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.R;

class CourseTypeItemClickListener implements AdapterView.OnItemClickListener {
	final DetailedCourseTypesActivity owner;
	
	CourseTypeItemClickListener(DetailedCourseTypesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps the tapped row selected and loads its level-two categories.
		owner.levelOneList.setSelection(position);
		owner.selectCategory(position);
		// Unselects every other visible row so that only one row stays highlighted.
		// Children are the visible rows, so the tapped row's child index is its position less the
		// first visible position.
		int childIndex = position - parent.getFirstVisiblePosition();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (i != childIndex)
				parent.getChildAt(i).findViewById(R.id.root)
						.setSelected(false);
		}
		parent.getChildAt(childIndex).findViewById(R.id.root)
				.setSelected(true);
	}
}
