package com.welvatia.duoxue.images;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ImageGridHandler extends Handler {
	final ImageGridActivity activity;

	ImageGridHandler(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ImageListAdapter.MSG_LIMIT_REACHED) {
			Toast.makeText(activity, "最多选择9张图片", Toast.LENGTH_SHORT).show();
		}
	}
}
