/*
 * On the submit click, maps each selected image path to a file under ImageFileUtils.SDPATH, named
 * with the path's base name plus .JPEG, and hands that list to startSubmit.
 */
package com.welvatia.duoxue.comment;

import android.view.View;

import com.welvatia.duoxue.images.ImageFileUtils;
import com.welvatia.duoxue.images.ImageStore;
import com.welvatia.duoxue.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class UploadClickListener implements View.OnClickListener {
	final AddingCommentsActivity activity;

	UploadClickListener(AddingCommentsActivity addingCommentsActivity) {
		activity = addingCommentsActivity;
	}

	public void onClick(View view) {
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < ImageStore.bitmapAddressArray.size(); i++) {
			// The base name is the text between the last slash and the last dot, so /a/b/img1.png
			// gives img1. LoadBitmapsTask uses the same base name when it calls saveBitmap.
			String Str = ImageStore.bitmapAddressArray.get(i).substring(
					ImageStore.bitmapAddressArray.get(i).lastIndexOf("/") + 1,
					ImageStore.bitmapAddressArray.get(i).lastIndexOf("."));
			urls.add(ImageFileUtils.SDPATH + Str + ".JPEG");
			CommonUtils.logd("Str = " + Str);
			CommonUtils.logd("str = " + urls.get(i));
		}
		activity.startSubmit(urls);
	}
}
