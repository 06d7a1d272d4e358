/*
 * Navigation-start callbacks for NavActivity; both the navigator jump and the downloader jump are
 * accepted with no action.
 */
package com.welvatia.duoxue.lbs;

import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager;

class NavigationStartListener implements BaiduNaviManager.OnStartNavigationListener {
	final NavActivity activity;

	NavigationStartListener(NavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onJumpToNavigator(Bundle arg0) {

	}

	@Override
	public void onJumpToDownloader() {

	}
}
