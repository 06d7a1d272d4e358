/*
 * On message 1, which CategoryLoadRunnable sends after loading categories, this hides the loading
 * view and hands the categories from AppState to the owner and its first-level adapter. It then
 * posts CategorySelectRunnable to pick the first row. Other message codes are ignored.
 */
package com.welvatia.duoxue.course;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.app.AppState;

class CategoryHandler extends Handler {
	final DetailedCourseTypesActivity owner;
	
	CategoryHandler(DetailedCourseTypesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			owner.setLoadingVisible(false);
			owner.categories = AppState.getInstance(owner)
					.getDetailedCourseTypes();
			owner.levelOneAdapter.setData(owner.categories);
			// The selection is posted to the list rather than run now, so that it runs after the
			// list has had a chance to create the rows that CategorySelectRunnable reads.
			owner.levelOneList.post(new CategorySelectRunnable(this));
			break;
		}
	}
}
