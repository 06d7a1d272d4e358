// Stand-in for Tencent XG push's XGPushConfig (not served): the push settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
