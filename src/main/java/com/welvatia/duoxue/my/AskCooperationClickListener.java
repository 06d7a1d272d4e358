/*
 * Opens AdPageActivity to show the cooperation signup web page, passing the page title and a fixed
 * page address as the KEY_TITLE and KEY_URL extras.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ad.AdPageActivity;

class AskCooperationClickListener implements View.OnClickListener {

	final AboutUsActivity activity;

	AskCooperationClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		intent = new Intent(activity, AdPageActivity.class);
		// The title is the localized about_us_ask_cooperation string resource.
		intent.putExtra("KEY_TITLE", activity.getResources().getString(
				R.string.about_us_ask_cooperation));
		intent.putExtra("KEY_URL", "http://cooperation.example/signup.shtml");
		activity.startActivity(intent);
	}
}
