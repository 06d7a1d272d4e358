/*
 * Callback for the navigation engine's initialization. Only success changes state, by setting the
 * loading activity's navigated flag to true.
 */
package com.welvatia.duoxue;

import com.baidu.navisdk.BNaviEngineManager;

class NaviEngineInitCallback implements BNaviEngineManager.NaviEngineInitListener {
	final AppLoadingActivity activity;

	NaviEngineInitCallback(AppLoadingActivity appLoadingActivity) {
		activity = appLoadingActivity;
	}

	/**
	 * Failure and start leave navigated untouched.
	 */
	public void engineInitFail() {
	}

	public void engineInitStart() {
	}

	@Override
	public void engineInitSuccess() {
		activity.navigated = true;
	}
}
