/*
 * For each message whose what is 1, tells the activity's grid adapter its data changed so the grid
 * redraws; other codes only reach the base handler.
 */
package com.welvatia.duoxue.images;

import android.os.Handler;
import android.os.Message;

class BitmapRefreshHandler extends Handler {
		final PublishedActivity.PhotoGridAdapter loader;

		BitmapRefreshHandler(PublishedActivity.PhotoGridAdapter loader) {
			this.loader = loader;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loader.activity.adapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

}
