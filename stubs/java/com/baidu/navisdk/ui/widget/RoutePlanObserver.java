// Stand-in for the Baidu navigation SDK's RoutePlanObserver (not served): told of each route plan.
// The stand-in needs no offline data, so it never asks to download any.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.util.Log;

import com.baidu.navisdk.BNaviPoint;

public class RoutePlanObserver {

    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    final Activity activity;
    final IJumpToDownloadListener downloadListener;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener downloadListener) {
        this.activity = activity;
        this.downloadListener = downloadListener;
    }

    public void onRoutePlanned(BNaviPoint start, BNaviPoint end) {
        Log.d("RoutePlanObserver", "route planned: " + start + " -> " + end);
    }
}
