/*
 * Connects the message list's pull gestures to MessageListActivity: pulling down reloads the first
 * page, and pulling up requests the next one.
 */
package com.welvatia.duoxue.message;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvatia.duoxue.util.CommonUtils;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final MessageListActivity activity;

	RefreshListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		CommonUtils.logd("onPullDownToRefresh");
		// Just before the reload starts, the header's last-updated label is set to the current
		// date and time in abbreviated form.
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// 设置下拉刷新之前的最后时间
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

		activity.loadMessages();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		CommonUtils.logd("onPullUpToRefresh");
		activity.loadMoreMessages();
	}
}
