package com.welvatia.duoxue.images;

import android.graphics.Bitmap;
import android.os.Message;

import java.io.IOException;

// 线程管理：逐个加载并保存待处理的图片，每处理一张就通知刷新
class BitmapLoadTask implements Runnable {
		final PublishedActivity.PhotoGridAdapter loader;

		BitmapLoadTask(PublishedActivity.PhotoGridAdapter loader) {
			this.loader = loader;
		}

		@Override
		public void run() {
			// One loader at a time: the camera result and onRestart may both start one.
			synchronized (ImageStore.class) {
				load();
			}
		}

		private void load() {

			// The loop runs until currentIndex reaches the path list size, so paths added while it
			// runs are handled too.
			while (ImageStore.currentIndex != ImageStore.bitmapAddressArray
					.size()) {

				try {
					String path = ImageStore.bitmapAddressArray
							.get(ImageStore.currentIndex);

					System.out.println(path);
					Bitmap bm = ImageStore.revitionImageSize(path);
					ImageStore.bitmapArray.add(bm);
					String name = "" + path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					ImageFileUtils.saveBitmap(bm, name);
					// The index moves after the save. On an IOException it moves in the catch,
					// so the failed path is skipped and the loop goes on.
					ImageStore.currentIndex++;

					Message message = new Message();
					message.what = 1;
					loader.handler.sendMessage(message);

				} catch (IOException e) {

					ImageStore.currentIndex++;
					e.printStackTrace();
				}

			}
			// A final refresh is sent even if no path was pending.
			Message message = new Message();
			message.what = 1;
			loader.handler.sendMessage(message);

		}
	}
