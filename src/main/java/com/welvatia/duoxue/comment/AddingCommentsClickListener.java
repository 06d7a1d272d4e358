/*
 * Click listener that passes the clicked view to the adding-comments activity's hideKeyboard
 * method and does nothing else.
 */
package com.welvatia.duoxue.comment;

import android.view.View;

class AddingCommentsClickListener implements View.OnClickListener {
	final AddingCommentsActivity activity;

	AddingCommentsClickListener(AddingCommentsActivity addingCommentsActivity) {
		activity = addingCommentsActivity;
	}

	public void onClick(View view) {
		activity.hideKeyboard(view);
	}
}
