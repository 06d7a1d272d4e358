// Stand-in for Umeng social's UMImage (not served): an image to share, from a resource or a URL,
// with the link it points to.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    final int resourceId;
    final String url;
    String targetUrl;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resourceId = 0;
        this.url = url;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
