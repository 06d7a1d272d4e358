package com.velvalia.audio;

import android.content.Context;
import android.content.Intent;

/**
 * 异步播放：启动合成与播放线程，等待两者结束后释放播放器和缓冲，并在有Context时发送播放完成广播。
 */
class PlayCompleteThread extends Thread {

	private final AndroidSynthesizer synthesizer;

	private final AudioTrackPlayer player;

	private final RingBuffer audioBuffer;

	private final Context context;

	PlayCompleteThread(TtsPlayer ttsPlayer, Context context) {
		synthesizer = ttsPlayer.synthesizer;
		player = ttsPlayer.player;
		audioBuffer = ttsPlayer.audioBuffer;
		this.context = context;
	}

	@Override
	public void run() {
		Thread synth = new Thread(synthesizer);
		Thread play = new Thread(player);
		player.setActive(true);
		synth.start();
		play.start();
		try {
			synth.join();
		} catch (InterruptedException e) {
		}
		audioBuffer.waitForReadComplete();
		player.setActive(false);
		try {
			play.join();
		} catch (InterruptedException e) {
		}
		player.stop();
		audioBuffer.close();
		if (context != null) {
			context.sendBroadcast(new Intent(TtsPlayer.COMPLETE_ACTION));
		}
	}
}
