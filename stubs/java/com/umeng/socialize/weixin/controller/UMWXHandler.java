// Stand-in for Umeng social's UMWXHandler (not served): WeChat sign-in for sharing, not rebuilt;
// adding it does nothing.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

public class UMWXHandler {

    boolean toCircle;

    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
    }
}
