// Stand-in for the Baidu navigation SDK's BNavigator (not served): a navigation device, not
// rebuilt. Its view is the map view it is given; startNav tells the listener that navigation began,
// and the back key asks the listener to leave the page.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNavigator {

    /** onPageJump code for leaving the navigation page. */
    static final int JUMP_BACK = 1;

    private static BNavigator instance;

    private IBNavigatorListener listener;

    public static synchronized BNavigator getInstance() {
        if (instance == null) {
            instance = new BNavigator();
        }
        return instance;
    }

    public static synchronized void destory() {
        instance = null;
    }

    public View init(Activity activity, Bundle config, MapGLSurfaceView mapView) {
        return mapView;
    }

    public void setListener(IBNavigatorListener listener) {
        this.listener = listener;
    }

    public void startNav() {
        if (listener != null) {
            listener.notifyStartNav();
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onBackPressed() {
        if (listener != null) {
            listener.onPageJump(JUMP_BACK, null);
        }
    }
}
