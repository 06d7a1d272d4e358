/*
 * On click, runs photo() on the activity held by the popup window, then dismisses that popup.
 */
package com.welvatia.duoxue.images;

import android.view.View;

class PhotoChoiceClickListener implements View.OnClickListener {
	final PublishedActivity.PhotoPopupWindow dialog;
	final PublishedActivity activity;

	PhotoChoiceClickListener(PublishedActivity.PhotoPopupWindow dialog, PublishedActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.activity.photo();
		dialog.dismiss();

	}
}
