/*
 * Opens CourseIntroductionActivity for a tapped course row of a YxFoldableListView. It passes the
 * course id as a string "id" extra and starts the activity from the context given at construction.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.model.course.Course;

class FoldableItemClickListener implements AdapterView.OnItemClickListener{

	final YxFoldableListView owner;
	final Context context;
	
	FoldableItemClickListener(YxFoldableListView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter _adapter = owner.getAdapter();
		// With any other adapter type the click is ignored, so nothing opens until a
		// FoldableListAdapter is set.
		if (_adapter instanceof YxFoldableListView.FoldableListAdapter) {
			YxFoldableListView.FoldableListAdapter adapter = (YxFoldableListView.FoldableListAdapter) _adapter;
			// only items of view type 0 open the course page
			if (adapter.getItemViewType(position) != 0) return;
			// The position indexes the adapter's data list directly, so the data and the rows must
			// match one to one.
			Course c = (Course) adapter.getData().get(position);
			Intent intent = new Intent(context, CourseIntroductionActivity.class);
			intent.putExtra("id", "" + c.getCourseId());
			context.startActivity(intent);
		}
	}
}
