/*
 * Receives the map SDK's authorization result code and message, and keeps the loading activity
 * that created it.
 */
package com.welvatia.duoxue;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

//百度地图鉴权结果回调
class BaiduAuthListener implements LBSAuthManagerListener {
	final AppLoadingActivity activity;

	BaiduAuthListener(AppLoadingActivity appLoadingActivity) {
		activity = appLoadingActivity;
	}

	public void onAuthResult(int i, String s) {

	}
}
