package com.welvatia.duoxue.images;

import android.app.Activity;
import android.view.View;

/** Confirm: adds the selected images to ImageStore (9 in all at most) and closes the grid. */
class ImageGridButtonListener implements View.OnClickListener {
	final ImageGridActivity activity;

	ImageGridButtonListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.imageList != null) {
			for (ImageItem item : activity.imageList) {
				if (item.isSelected && ImageStore.bitmapAddressArray.size() < 9) {
					ImageStore.bitmapAddressArray.add(item.imagePath);
				}
			}
		}
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
