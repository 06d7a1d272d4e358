/*
 * Handles messages for the adding-comments screen on the thread that owns it. Code 3 clears the
 * shared ImageStore lists and index, refreshes the photo grid and closes the activity. Code 4 only
 * refreshes the grid, and any other code is passed straight to the base handler.
 */
package com.welvatia.duoxue.comment;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.images.ImageStore;

class AddingCommentsHandler extends Handler {
	final AddingCommentsActivity activity;

	AddingCommentsHandler(AddingCommentsActivity addingCommentsActivity) {
		activity = addingCommentsActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 3:
				ImageStore.bitmapAddressArray.clear();
				ImageStore.bitmapArray.clear();
				// The bitmap loader works from currentIndex up to the address count, so the index
				// returns to zero together with the lists.
				ImageStore.currentIndex = 0;
				activity.photoAdapter.notifyDataSetChanged();

				activity.finish();
				break;
			case 4:
				activity.photoAdapter.notifyDataSetChanged();
				break;
		}
		super.handleMessage(msg);
	}
}
