/*
 * Click listener for a popup entry that starts TestPicActivity from the popup's activity with
 * request code 1, so the result returns to that activity, and then dismisses the popup.
 */
package com.welvatia.duoxue.comment;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.images.TestPicActivity;

class TestPicMenuClickListener implements View.OnClickListener {
	final AddingCommentsActivity.PhotoSourcePopup dialog;
	final AddingCommentsActivity activity;

	TestPicMenuClickListener(AddingCommentsActivity.PhotoSourcePopup photoSourcePopup, AddingCommentsActivity addingCommentsActivity) {
		dialog = photoSourcePopup;
		activity = addingCommentsActivity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(dialog.activity, TestPicActivity.class);
		dialog.activity.startActivityForResult(intent, 1);
		dialog.dismiss();
	}
}
