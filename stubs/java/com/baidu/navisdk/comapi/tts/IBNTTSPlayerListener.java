// Stand-in for the Baidu navigation SDK's IBNTTSPlayerListener (not served): the app's speech
// output for navigation prompts.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {

    int playTTSText(String text, int type);

    int getTTSState();

    void phoneCalling();

    void phoneHangUp();
}
