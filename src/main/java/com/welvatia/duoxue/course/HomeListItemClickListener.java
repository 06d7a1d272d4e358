/*
 * Routes taps on the home course list by row view type. Type 0 opens the introduction of the
 * recommended course at that position, type 1 opens the course list, and other types do nothing.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.util.ViewUtils;

class HomeListItemClickListener implements AdapterView.OnItemClickListener {
	final HomePageFragment owner;
	
	HomeListItemClickListener(HomePageFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		if (owner.courseListAdapter.getItemViewType(position) == 0) {
			Intent intent=new Intent(); 
			// The course id is turned into a String before it goes into the extra.
			intent.putExtra("id", owner.recommendCourses.get(position + 0).getCourseId()+"");
			intent.setClass(owner.context, CourseIntroductionActivity.class);
			// Launched through ViewUtils.LoadingActivity, while type 1 uses startActivity
			// directly.
			ViewUtils.LoadingActivity(owner.context, intent);
		} else if (owner.courseListAdapter.getItemViewType(position) == 1) {
			Intent intent=new Intent(owner.context,CourseListActivity.class); 
			owner.startActivity(intent);
		}
	}
}
