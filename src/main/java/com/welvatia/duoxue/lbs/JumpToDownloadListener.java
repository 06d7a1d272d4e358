/*
 * Route-plan callback for NavActivity that is asked to jump to offline data download; it keeps the
 * activity and does nothing.
 */
package com.welvatia.duoxue.lbs;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

class JumpToDownloadListener implements RoutePlanObserver.IJumpToDownloadListener {
	final NavActivity activity;

	JumpToDownloadListener(NavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onJumpToDownloadOfflineData() {

	}
}
