/*
 * On message 0, builds the hot search grid and swaps the loading view for it; other message codes
 * are ignored.
 */
package com.welvatia.duoxue.course;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CourseSearchHandler extends Handler {
	final CourseSearchActivity owner;
	
	CourseSearchHandler(CourseSearchActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			// The grid is filled before it is made visible.
			owner.initHotSearch();
			owner.hotSearchGrid.setVisibility(View.VISIBLE);
			owner.hotSearchLoading.setVisibility(View.GONE);
			break;
		}
	}
}
