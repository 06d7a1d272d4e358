package com.welvatia.duoxue.customview;

/**
 * Runs after a release. An armed header (RELEASE) refreshes: the listener's refreshing() runs on
 * this thread and its data goes to the handler. A header pulled only part way is hidden again.
 */
class HeaderResetThread extends Thread {
	final YxRefreshListView list;

	HeaderResetThread(YxRefreshListView list) {
		this.list = list;
	}

	@Override
	public void run() {
		if (list.refreshState != 2 || list.refreshListener == null) {
			list.handler.sendEmptyMessage(RefreshHandler.MSG_RESET);
			return;
		}
		list.refreshState = 3;
		list.handler.sendEmptyMessage(RefreshHandler.MSG_REFRESHING);
		list.refreshData = list.refreshListener.refreshing();
		list.handler.sendEmptyMessage(RefreshHandler.MSG_REFRESHED);
	}
}
