// Stand-in for Umeng social's QZoneSsoHandler (not served): QZone sign-in for sharing, not
// rebuilt; adding it does nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
