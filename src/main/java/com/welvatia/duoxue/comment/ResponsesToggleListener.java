/*
 * Click listener on a comment item that toggles its responses list between visible and gone when
 * the clicked view has the view_responds id; clicks from any other view are ignored.
 */
package com.welvatia.duoxue.comment;

import android.view.View;

import com.welvatia.duoxue.R;

class ResponsesToggleListener implements View.OnClickListener {

	final CommentItemView itemView;

	ResponsesToggleListener(CommentItemView commentItemView) {
		itemView = commentItemView;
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
		}

	}
}
