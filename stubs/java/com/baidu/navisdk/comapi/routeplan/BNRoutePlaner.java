// Stand-in for the Baidu navigation SDK's BNRoutePlaner (not served): route planning is not
// rebuilt; a plan is reported to the observer that is set.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

public class BNRoutePlaner {

    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

    private RoutePlanObserver observer;

    public static BNRoutePlaner getInstance() {
        return INSTANCE;
    }

    public void setObserver(RoutePlanObserver observer) {
        this.observer = observer;
    }

    public void plan(BNaviPoint start, BNaviPoint end) {
        if (observer != null) {
            observer.onRoutePlanned(start, end);
        }
    }
}
