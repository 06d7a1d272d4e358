// Stand-in for the Baidu navigation SDK's BNavigatorTTSPlayer (not served): keeps the speech
// listener that the navigator speaks through.
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {

    static IBNTTSPlayerListener listener;

    public static void setTTSPlayerListener(IBNTTSPlayerListener l) {
        listener = l;
    }
}
