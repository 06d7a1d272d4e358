/*
 * Hides the ad page's loading view once the WebView reports progress 100; lower values leave it
 * visible, so the indicator stays until the page has fully loaded.
 */
package com.welvatia.duoxue.ad;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvatia.duoxue.R;

class AdWebChromeClient extends WebChromeClient {
    @SuppressWarnings("hiding")
    final AdPageActivity activity;

    AdWebChromeClient(AdPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if(newProgress == 100) {
            activity.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        }
    }
}
