/*
 * Text watcher that keeps the comment screen's remaining-character counter current by writing 5000
 * minus the text length after every change.
 */
package com.welvatia.duoxue.comment;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher {
	final AddingCommentsActivity activity;
	
	CommentTextWatcher(AddingCommentsActivity addingCommentsActivity) {
		activity = addingCommentsActivity;
	}
	
	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		int l = charsequence.toString().length();
		// For example, 120 characters shows 4880; nothing clamps the value, so text longer than
		// 5000 gives a negative number.
		activity.remindTextNum.setText(5000 - l + "");
	}
}
