package com.syvodor.push.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Fetches the rich-media icon (handler.imageUrl) into handler.richBitmap, scaled to the screen.
 */
class RichImageDownloadTask implements Runnable {
	final MessageHandler handler;

	RichImageDownloadTask(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			byte[] bytes = IconDownloadTask.fetch(handler.imageUrl);
			Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null) {
				float f = MessageHandler.getScreenHeight(handler.pushService) / 800f;
				handler.richBitmap = MessageHandler.scaleBitmap(bitmap, f * bitmap.getWidth(), f * bitmap.getHeight());
			}
		} catch (Exception e) {
			Logger.warn("Log", "rich icon: " + e);
		}
	}
}
