package com.velvalia.audio;

import android.content.Context;

/**
 * 异步播放：在自己的线程上把合成与播放进行到底（TtsPlayer.playThrough），有Context时发送播放完成广播。
 */
class PlayCompleteThread extends Thread {

	private final TtsPlayer ttsPlayer;

	/** The context is the player's own; the player sends the broadcast with it. */
	PlayCompleteThread(TtsPlayer ttsPlayer, Context context) {
		this.ttsPlayer = ttsPlayer;
	}

	@Override
	public void run() {
		ttsPlayer.playThrough();
	}
}
