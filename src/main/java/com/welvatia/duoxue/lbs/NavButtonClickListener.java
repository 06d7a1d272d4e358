/*
 * Click handler that starts navigation in LocationIndicatorActivity between the start and end
 * locations fixed when the listener is built.
 */
package com.welvatia.duoxue.lbs;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.model.LocationInfo;

class NavButtonClickListener implements View.OnClickListener {
	final LocationIndicatorActivity activity;
	final LocationInfo start;
	final LocationInfo end;

	NavButtonClickListener(LocationIndicatorActivity activity, LocationInfo start, LocationInfo end) {
		this.activity = activity;
		this.start = start;
		this.end = end;
	}

	@Override
	public void onClick(View v) {
		Intent navIntent = new Intent(activity, NavActivity.class);
		navIntent.putExtra("EXTRA_NAV_START", start);
		navIntent.putExtra("EXTRA_NAV_END", end);
		// The route endpoints are the ones captured by the constructor, not anything read from the
		// clicked view.
		activity.startNavigation(start, end);
	}
}
