/*
 * On click, takes from each stored image path the name between its last slash and last dot, builds
 * a path under ImageFileUtils.SDPATH ending in .JPEG, then calls ImageFileUtils.deleteDir.
 */
package com.welvatia.duoxue.images;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class ClearPicturesClickListener implements View.OnClickListener {
	final PublishedActivity activity;

	ClearPicturesClickListener(PublishedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List<String> delList = new ArrayList<String>();
		for (int i = 0; i < ImageStore.bitmapAddressArray.size(); i++) {
			String path = ImageStore.bitmapAddressArray.get(i);
			int s = ImageStore.bitmapAddressArray.get(i).lastIndexOf("/");
			int e = ImageStore.bitmapAddressArray.get(i).lastIndexOf(".");
			// For "/a/b/x.png", s is 4 and e is 6, so the name is "x"; a path with no dot gives e
			// = -1 and substring throws.
			String name = path.substring(s + 1, e);

			delList.add(ImageFileUtils.SDPATH + name + ".JPEG");

		}
		ImageFileUtils.deleteDir();
	}
}
