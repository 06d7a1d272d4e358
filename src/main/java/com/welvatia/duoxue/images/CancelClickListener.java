package com.welvatia.duoxue.images;

import android.view.View;

/** Popup entry that closes the popup without choosing a photo source. */
class CancelClickListener implements View.OnClickListener {
	final PublishedActivity.PhotoPopupWindow dialog;
	final PublishedActivity activity;

	CancelClickListener(PublishedActivity.PhotoPopupWindow dialog, PublishedActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
