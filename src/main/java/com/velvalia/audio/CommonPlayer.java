/*
 * Base for a player thread that drains a RingBuffer into an audio output that subclasses supply
 * through play, write, stop and handlePause. run marks the synthesizer as playing, then loops
 * while active. In the loop it waits in 300 ms steps while the status is pause, restarts output
 * after a pause, and writes each read. Other threads steer the loop through the shared synthesizer
 * status and the synchronized active flag. On exit, run stops output, sets the status to idle and
 * runs the play callback.
 */
package com.velvalia.audio;

import java.util.Arrays;

public abstract class CommonPlayer implements Runnable {

	public int READ_SIZE = 1024;

	final String tag = "TTSCommonPlayer";

	protected byte readBuffer[];

	protected RingBuffer audioBuffer = null;

	protected boolean active = true;

	protected PlayCallback playCallback = null;

	protected TtsPlayer player = null;

	public CommonPlayer(RingBuffer inBuffer) {
		super();
		this.audioBuffer = inBuffer;
		active = true;
	}

	public CommonPlayer(RingBuffer inBuffer, TtsPlayer player) {

		super();

		this.audioBuffer = inBuffer;

		active = true;

		this.player = player;

		// The buffer is sized from READ_SIZE only at construction, so changing READ_SIZE later
		// does not change this buffer's length.
		readBuffer = new byte[READ_SIZE];

	}

	public synchronized boolean getActive() {
		return active;
	}

	public synchronized int setActive(boolean active) {

		this.active = active;
		return 0;
	}

	protected abstract int play();

	protected abstract int write(byte[] audioData, int offsetInBytes,
			int sizeInBytes);

	protected abstract int stop();

	protected abstract int handlePause();

	public int setPlayCallBack(PlayCallback palyBack) {
		this.playCallback = palyBack;
		return 0;
	}

	public int init() {
		return 0;
	}

	public void run() {
		boolean pause = false;
		player.synthesizer.setStatus(player.TTS_PLAYER_PLAYING, 0);
		play();

		while (getActive()) {
			pause = false;
			// 暂停时等待恢复
			while (player.synthesizer.getStatus() == player.TTS_PLAYER_PAUSE) {

				handlePause();

				if (getActive() == false) {
					break;
				}
				if (pause == false) {
					pause = true;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (pause) {
				play();
			}
			Arrays.fill(readBuffer, 0, readBuffer.length, (byte) 0);
			if (player.synthesizer.getStatus() == player.TTS_PLAYER_STOPPING) {
				// On stopping, the buffer is marked complete (closed, which wakes a blocked writer)
				// and read every 500 ms while it still gives data, then the loop ends.
				audioBuffer.setComplete();

				// 等待缓冲区中的数据读完
				while (audioBuffer.read(readBuffer, readBuffer.length) > 0) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				setActive(false);
				break;
			}
			int size = audioBuffer.read(readBuffer, readBuffer.length);

			// A read result of -4 ends the loop, -3 and -1 are skipped so the loop reads again,
			// and any other size is passed to write.
			if (size == -4) {
				break;
			} else if ((size != -3) && (size != -1)) {
				write(readBuffer, 0, size);
			}

		}
		Arrays.fill(readBuffer, 0, readBuffer.length, (byte) 0);

		// 写入静音数据
		if (pause == false) {
			// Four zeroed buffers are written here, 4096 bytes with the default READ_SIZE, but
			// only if the loop did not end during a pause.
			for (int i = 0; i < 4; i++) {
				write(readBuffer, 0, readBuffer.length);
			}
		}
		stop();

		player.synthesizer.setStatus(player.TTS_PLAYER_IDLE, 0);

		if (playCallback != null) {
			playCallback.run();
		}
	}

}
