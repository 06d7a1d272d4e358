package com.welvatia.duoxue.lbs;

import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;

/**
 * Speech output of the navigation screen. The app speaks no prompts, so each call is accepted
 * and answered with state 0 (idle).
 */
class TtsPlayerListener implements IBNTTSPlayerListener {
	final NavActivity activity;

	TtsPlayerListener(NavActivity activity) {
		this.activity = activity;
	}

	@Override
	public int playTTSText(String text, int type) {
		return 0;
	}

	@Override
	public int getTTSState() {
		return 0;
	}

	@Override
	public void phoneCalling() {
	}

	@Override
	public void phoneHangUp() {
	}
}
