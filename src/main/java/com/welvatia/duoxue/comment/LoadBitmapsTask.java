package com.welvatia.duoxue.comment;

import android.graphics.Bitmap;
import android.os.Message;

import com.welvatia.duoxue.images.ImageFileUtils;
import com.welvatia.duoxue.images.ImageStore;

import java.io.IOException;

/**
 * Decodes picked images from ImageStore.currentIndex onward, so entries already processed are not
 * decoded again.
 */
class LoadBitmapsTask implements Runnable {
	final AddingCommentsActivity.PhotoGridAdapter photoAdapter;

	LoadBitmapsTask(AddingCommentsActivity.PhotoGridAdapter photogridadapter) {
		photoAdapter = photogridadapter;
	}

	public void run() {
		// One loader at a time: the camera result and onRestart may both start one.
		synchronized (ImageStore.class) {
			load();
		}
	}

	private void load() {
		if (ImageStore.bitmapAddressArray == null
				|| ImageStore.bitmapAddressArray.size() == 0) {
			return;
		}
		// An IOException still advances the index, so the failed path is not attempted again.
		while (ImageStore.currentIndex != ImageStore.bitmapAddressArray.size()){
			try {
				String s = ImageStore.bitmapAddressArray.get(ImageStore.currentIndex);
				System.out.println(s);
				Bitmap bitmap = ImageStore.revitionImageSize(s);
				// A null bitmap is skipped but the index still advances, so bitmapArray can end
				// shorter than bitmapAddressArray.
				if (bitmap != null) {
					ImageStore.bitmapArray.add(bitmap);
					ImageFileUtils.saveBitmap(bitmap, s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("."))+"");
				}
				ImageStore.currentIndex++;
				Message msg = new Message();
				msg.what = 4;
				photoAdapter.activity.handler.sendMessage(msg);//每处理完一张图就发消息给界面用的handler
			} catch (IOException e) {
				e.printStackTrace();
				ImageStore.currentIndex++;
			}
		}
		// Final refresh is sent even when the loop did nothing.
		Message msg = new Message();
		msg.what = 4;
		photoAdapter.activity.handler.sendMessage(msg);
	}
}
