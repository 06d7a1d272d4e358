/*
 * Handles clicks on the registered-activities page. The more-activities button opens the home
 * page. Every other click goes to the page's general clickListener.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.HomePageActivity;
import com.welvatia.duoxue.R;

class RegisteredActivitiesClickListener implements View.OnClickListener {

	final RegisteredActivitiesPage page;

	RegisteredActivitiesClickListener(RegisteredActivitiesPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		boolean performOtherEvent = false;
		Intent intent;

		switch (v.getId()) {
		case R.id.more_activities:
			intent = new Intent(page.getApplicationContext(),
					HomePageActivity.class);
			// Tab index 1 selects which home page tab is shown first.
			intent.putExtra("KEY_HOME_TAB_INDEX", 1);
			page.startActivity(intent);
			break;
		default:
			performOtherEvent = true;
			break;
		}
		if (performOtherEvent) {
			page.clickListener.onClick(v);
		}
	}
}
