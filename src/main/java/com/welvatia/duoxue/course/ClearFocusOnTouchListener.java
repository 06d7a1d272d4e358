/*
 * Takes focus away from the city screen's search box on any touch, and returns false so the
 * touched view still handles the event itself.
 */
package com.welvatia.duoxue.course;

import android.view.MotionEvent;
import android.view.View;

class ClearFocusOnTouchListener implements View.OnTouchListener{
	final CitySwitchActivity activity;
	
	ClearFocusOnTouchListener(CitySwitchActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.searchBox.clearFocus();
		return false;
	}
}
