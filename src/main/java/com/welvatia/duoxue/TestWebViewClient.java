package com.welvatia.duoxue;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvatia.duoxue.util.CommonUtils;

/**
 * Keeps the test page's links inside TestActivity1's WebView.
 */
class TestWebViewClient extends WebViewClient {
	TestWebViewClient(TestActivity1 activity) {
		this.activity = activity;
	}

	final TestActivity1 activity;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CommonUtils.logd("test page url = " + url);
		view.loadUrl(url);
		return true;
	}
}
