/*
 * Handles taps on the photo grid: the position one past the last loaded bitmap is the add cell and
 * opens a PhotoPopupWindow anchored on the grid; any other position starts PhotoActivity with the
 * tapped index as extra "ID".
 */
package com.welvatia.duoxue.images;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

//GridView条目点击监听类
class GridItemClickListener implements AdapterView.OnItemClickListener {
		final PublishedActivity activity;

		GridItemClickListener(PublishedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击“+” 按钮安装图片的弹出方式 进行
			
			if (position == ImageStore.bitmapArray.size()) {
				activity.new PhotoPopupWindow(activity, //这里把activity作为参数传了进去
						activity.gridView);
			} else { // 点击图片的响应事件
				Intent intent = new Intent(activity, PhotoActivity.class);
				intent.putExtra("ID", position);
				activity.startActivity(intent);
				
			}
		}

}
