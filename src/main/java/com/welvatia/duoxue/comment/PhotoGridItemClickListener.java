/*
 * Handles taps in the photo grid of the add-comment screen. The position equal to the bitmap count
 * is the slot after the last photo: tapping it hides the keyboard and opens the photo-source popup
 * anchored to the grid. Any other position opens PhotoActivity and passes that position as the ID
 * extra.
 */
package com.welvatia.duoxue.comment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.images.ImageStore;
import com.welvatia.duoxue.images.PhotoActivity;
import com.welvatia.duoxue.util.ViewUtils;

class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {
	final AddingCommentsActivity activity;

	PhotoGridItemClickListener(AddingCommentsActivity addingCommentsActivity) {
		activity = addingCommentsActivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (i == ImageStore.bitmapArray.size()) {
			ViewUtils.hideIME(view);
			activity.new PhotoSourcePopup(activity, activity.gridView);
			return;
		} else {
			Intent intent = new Intent(activity, PhotoActivity.class);
			intent.putExtra("ID", i);
			activity.startActivity(intent);
			return;
		}
	}
}
