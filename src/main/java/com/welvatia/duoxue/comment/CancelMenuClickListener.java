/*
 * Click listener for the cancel entry of the photo-source popup; it only dismisses that popup and
 * never reads its stored activity reference.
 */
package com.welvatia.duoxue.comment;

import android.view.View;

class CancelMenuClickListener implements View.OnClickListener {
	final AddingCommentsActivity.PhotoSourcePopup dialog;
	final AddingCommentsActivity activity;

	CancelMenuClickListener(AddingCommentsActivity.PhotoSourcePopup popup, AddingCommentsActivity addingCommentsActivity) {
		dialog = popup;
		activity = addingCommentsActivity;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
