// Stand-in for the Baidu navigation SDK's BNTTSPlayer (not served): there is no speech engine to
// set up.
package com.baidu.navisdk.comapi.tts;

public class BNTTSPlayer {

    public static void initPlayer() {
    }
}
