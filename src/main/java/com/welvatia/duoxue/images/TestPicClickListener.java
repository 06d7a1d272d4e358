/*
 * On click, starts TestPicActivity from the popup window's activity and then dismisses the popup,
 * so the choice dialog closes as the new screen opens.
 */
package com.welvatia.duoxue.images;

import android.content.Intent;
import android.view.View;

class TestPicClickListener implements View.OnClickListener {
	final PublishedActivity.PhotoPopupWindow dialog;
	final PublishedActivity activity;
	
	TestPicClickListener(PublishedActivity.PhotoPopupWindow dialog, PublishedActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent openCameraIntent = new Intent(dialog.activity, TestPicActivity.class);
		dialog.activity.startActivity(openCameraIntent);
		dialog.dismiss();
	}
}
