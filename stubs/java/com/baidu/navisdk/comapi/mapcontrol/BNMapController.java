// Stand-in for the Baidu navigation SDK's BNMapController (not served): the navigation map is not
// rendered, so its lifecycle calls do nothing.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

    private static final BNMapController INSTANCE = new BNMapController();

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
