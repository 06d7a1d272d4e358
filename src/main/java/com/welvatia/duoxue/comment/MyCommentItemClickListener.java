/*
 * Handles clicks inside one item of the user's comment list, branching on the clicked view's id.
 * The responses control shows or hides the item's responses list. The type name opens the
 * introduction page of the course or school that the comment refers to.
 */
package com.welvatia.duoxue.comment;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.SchoolIntroductionActivity;

class MyCommentItemClickListener implements View.OnClickListener {

	final MyCommentItemView itemView;

	MyCommentItemClickListener(MyCommentItemView myCommentItemView) {
		itemView = myCommentItemView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_responds:
				if (itemView.respondsList.getVisibility() != View.VISIBLE) {
					itemView.respondsList.setVisibility(View.VISIBLE);
				} else {
					itemView.respondsList.setVisibility(View.GONE);
				}
				break;
			case R.id.type_name:
				// Comment type 1 opens the course page and type 3 opens the school page; any other
				// type does nothing. The type id is passed as a string extra named id.
				if (itemView.comment.getCommentType() == 1) {
					Intent intent = new Intent();
					intent.putExtra("id", itemView.comment.getTypeId()+"");
					// This flag lets startActivity succeed even when the item view's context is
					// not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(itemView.getContext(),
							CourseIntroductionActivity.class);
					itemView.getContext().startActivity(intent);
				} else if (itemView.comment.getCommentType() == 3) {
					Intent intent = new Intent();
					intent.putExtra("id", itemView.comment.getTypeId()+"");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(itemView.getContext(),
							SchoolIntroductionActivity.class);
					itemView.getContext().startActivity(intent);
				}
				break;
		}
	}
}
