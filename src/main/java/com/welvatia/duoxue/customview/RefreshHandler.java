package com.welvatia.duoxue.customview;

import android.os.Handler;
import android.os.Message;

/**
 * Header updates of YxRefreshListView on the UI thread: show "refreshing", hand the refreshed
 * data to the listener, and hide the header again (state back to idle).
 */
class RefreshHandler extends Handler {
	static final int MSG_RESET = 0;
	static final int MSG_REFRESHING = 1;
	static final int MSG_REFRESHED = 2;

	final YxRefreshListView list;

	RefreshHandler(YxRefreshListView list) {
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESHING:
			list.headerText.setText("正在刷新…");
			break;
		case MSG_REFRESHED:
			list.refreshListener.refreshed(list.refreshData);
			// fall through: the header is hidden once the data is shown
		case MSG_RESET:
			list.refreshState = 0;
			list.headerText.setText("下拉刷新");
			list.headerView.setPadding(list.headerView.getPaddingLeft(), 0,
					list.headerView.getPaddingRight(), list.headerView.getPaddingBottom());
			list.setSelection(1);
			break;
		}
	}
}
