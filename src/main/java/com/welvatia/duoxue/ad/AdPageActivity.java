/*
 * Shows an ad page URL from the intent extras in a JavaScript-enabled WebView, with a loading view
 * that AdWebChromeClient hides once progress reaches 100. The share button stays visible only when
 * the extras carry an AdBanner whose isShared equals 1, and that banner with its page URL is
 * registered through setTagAndData. toRefresh reloads the same URL and shows the loading view
 * again.
 */
package com.welvatia.duoxue.ad;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

public class AdPageActivity extends BaseActionBarActivity {
    private WebView webView;
    private String  url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ad_page);

        // Precondition: the intent carries extras, since getExtras is dereferenced directly here
        // and below.
        url = getIntent().getExtras().getString("KEY_URL");
        String title = getIntent().getExtras().getString("KEY_TITLE");
        // A missing or empty title falls back to "活动".
        setTitle(ViewUtils.isEmpty(title) ? "活动" : title);
        actionBar.getCustomView().findViewById(R.id.share).setVisibility(View.VISIBLE);
        Serializable bannerData = getIntent().getExtras().getSerializable("EXTRA_AD_OBJECT");
        if(bannerData != null && bannerData instanceof AdBanner) {
            AdBanner banner = (AdBanner) bannerData;
            setTagAndData(banner.getPageUrl(), banner);
            // Any value other than 1, including 0, hides the share button.
            if(banner.getIsShared() != 1) {
                actionBar.getCustomView().findViewById(R.id.share).setVisibility(View.INVISIBLE);
            }
        } else {
            actionBar.getCustomView().findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new AdWebChromeClient(this));
        webView.loadUrl(url);
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    /**
     * The View parameter fits a layout onClick handler; the view itself is not used.
     */
    public void toRefresh(View view) {
        webView.loadUrl(url);
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }
}
