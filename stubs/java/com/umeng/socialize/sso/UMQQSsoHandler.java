// Stand-in for Umeng social's UMQQSsoHandler (not served): QQ sign-in for sharing, not rebuilt;
// adding it does nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
