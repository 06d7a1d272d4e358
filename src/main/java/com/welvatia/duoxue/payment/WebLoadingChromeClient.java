/*
 * WebChromeClient for the product info page that hides the loading indicator once page progress
 * reaches 100.
 */
package com.welvatia.duoxue.payment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvatia.duoxue.R;

/**
 * 加载产品内容页时，隐藏加载指示控件
 */
class WebLoadingChromeClient extends WebChromeClient {
	final ProductInfoActivity activity;
	WebLoadingChromeClient(ProductInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	    super.onProgressChanged(view, newProgress);
	     
	    
	    // Lower progress values leave the indicator showing. INVISIBLE keeps the indicator's
	    // layout space instead of removing it.
	    if (newProgress == 100) {
	        // 网页载入完成
	    	activity.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	    }
	}
}
