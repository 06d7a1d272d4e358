// Stand-in for Tencent MTA's StatConfig (not served): the analytics settings.
package com.tencent.stat;

public class StatConfig {

    static volatile boolean debugEnable;
    static volatile boolean autoExceptionCaught;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }
}
