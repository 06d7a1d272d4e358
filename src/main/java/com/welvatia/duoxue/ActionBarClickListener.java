/*
 * Handles clicks on the back and share controls of a BaseActionBarActivity: back hides the soft
 * keyboard and then runs the activity's back handling, while share opens a popup anchored to the
 * share view.
 */
package com.welvatia.duoxue;

import android.view.View;

import com.welvatia.duoxue.share.SharePopupWindow;
import com.welvatia.duoxue.util.ViewUtils;

class ActionBarClickListener implements View.OnClickListener {//监听
	final BaseActionBarActivity activity;

	ActionBarClickListener(BaseActionBarActivity baseactionbaractivity) {
		activity = baseactionbaractivity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The keyboard is hidden before onBackPressed, while the clicked view is still
			// attached.
			ViewUtils.hideIME(v);
			activity.onBackPressed();
			break;

		case R.id.share:
			new SharePopupWindow(activity, activity.findViewById(R.id.share))
					.setCallback(activity.getShareCallback());
			break;
		}
	}
}
