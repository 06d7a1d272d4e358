// Stand-in for the Baidu navigation SDK's BaiduNaviManager (not served): a navigation device, not
// rebuilt. Engine init reports start and success; the key check refuses (there is no key server);
// launchNavigator plans the route through BNRoutePlaner and hands on to the navigator.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle config);

        void onJumpToDownloader();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardPath,
            BNaviEngineManager.NaviEngineInitListener listener,
            LBSAuthManagerListener authListener) {
        if (authListener != null) {
            authListener.onAuthResult(-1, "no key server");
        }
        if (listener != null) {
            listener.engineInitStart();
            listener.engineInitSuccess();
        }
    }

    public MapGLSurfaceView createNMapView(Activity activity) {
        return new MapGLSurfaceView(activity);
    }

    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end,
            int calcMode, boolean realNavigation, int locateMode,
            OnStartNavigationListener listener) {
        BNRoutePlaner.getInstance().plan(start, end);
        Bundle config = new Bundle();
        config.putString("start", String.valueOf(start));
        config.putString("end", String.valueOf(end));
        config.putInt("calcMode", calcMode);
        config.putBoolean("realNavigation", realNavigation);
        config.putInt("locateMode", locateMode);
        if (listener != null) {
            listener.onJumpToNavigator(config);
        }
    }

    public void dismissWaitProgressDialog() {
    }
}
