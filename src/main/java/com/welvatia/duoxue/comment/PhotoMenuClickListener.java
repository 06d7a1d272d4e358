/*
 * Click listener for a popup entry that calls photo on the popup's activity and then dismisses the
 * popup; it never reads the stored activity field.
 */
package com.welvatia.duoxue.comment;

import android.view.View;

class PhotoMenuClickListener implements View.OnClickListener {

	final AddingCommentsActivity.PhotoSourcePopup dialog;
	final AddingCommentsActivity activity;

	PhotoMenuClickListener(AddingCommentsActivity.PhotoSourcePopup popup,AddingCommentsActivity addingCommentsActivity) {
		dialog = popup;
		activity = addingCommentsActivity;
	}

	public void onClick(View view) {
		dialog.activity.photo();
		dialog.dismiss();
	}
}
