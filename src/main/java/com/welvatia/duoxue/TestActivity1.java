/*
 * Loads a remote course detail page into the web view from the segment_h5 layout, with JavaScript
 * on, zoom controls hidden and a wide viewport. Navigation callbacks go to a TestWebViewClient
 * that is given this activity.
 */
package com.welvatia.duoxue;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welvatia.duoxue.customview.OutScrollView;

public class TestActivity1 extends BaseActionBarActivity {
	private AutoScrollViewPager autoScrollPager;
	private LinearLayout headTabs;
	private OutScrollView outerScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.segment_h5);
		WebView web = (WebView) findViewById(R.id.inner);
		web.loadUrl("http://www.coursesite.example/m/courseDetail.html?id=756");
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setUseWideViewPort(true);// 设置WebView适应屏幕宽度
		web.setWebViewClient(new TestWebViewClient(this));
		
	}
}
