package com.velvalia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import com.velvalia.ejtts.LongHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsPlayerTest {

	static final String TEXT = "你好，世界。今天天气很好，我们一起去公园散步吧。";

	Application app;
	TtsPlayer tts;
	LongHolder handle = new LongHolder();
	AtomicInteger trackBytes = new AtomicInteger();
	android.media.AudioFormat trackFormat;
	volatile AudioTrack audioTrack;
	Runnable onFirstData;
	ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
		audioTrack = track;
		trackFormat = format;
		if (trackBytes.getAndAdd(data.length) == 0 && onFirstData != null) {
			onFirstData.run();
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		tts = new TtsPlayer(app);
		assertEquals(0, tts.init("Xiaokun_8k.dat", "ENLIB", "EMLIB", handle));
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(listener);
		tts.end(handle.nValue);
	}

	/** Bytes of speech for TEXT, from the WAV that playToFile writes, after checking its header. */
	int speechBytes(int rate, int bits) throws Exception {
		File wav = new File(app.getFilesDir(), "speech.wav");
		assertEquals(0, tts.playToFile(TEXT, wav.getPath(), handle.nValue));
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		String ids = new String(b.array(), 0, 16, "US-ASCII") + new String(b.array(), 36, 4, "US-ASCII");
		assertEquals("RIFF" + "WAVEfmt " + "data", ids.substring(0, 4) + ids.substring(8));
		assertEquals(b.capacity() - 8, b.getInt(4));
		assertEquals(16, b.getInt(16));
		assertEquals(1, b.getShort(20)); // PCM
		assertEquals(1, b.getShort(22)); // mono
		assertEquals(rate, b.getInt(24));
		assertEquals(rate * bits / 8, b.getInt(28));
		assertEquals(bits / 8, b.getShort(32));
		assertEquals(bits, b.getShort(34));
		assertEquals(b.capacity() - 44, b.getInt(40));
		return b.getInt(40);
	}

	boolean completeBroadcast() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (TtsPlayer.COMPLETE_ACTION.equals(intent.getAction())) {
					return true;
				}
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void playToFileWritesTheGivenTextAsWav() throws Exception {
		int bytes = speechBytes(8000, 16);
		// the engine speaks a Chinese syllable in 0.15 to 0.6 s (8000 Hz, 16 bit)
		assertTrue(bytes > TEXT.length() * 16000 * 15 / 100 && bytes < TEXT.length() * 16000 * 6 / 10);
	}

	@Test
	public void playSyncSpeaksTheWholeTextThenBroadcasts() throws Exception {
		tts.setPlayMode(TtsPlayer.TTS_PLAYER_PLAY_SYNC);
		assertEquals(0, tts.play(TEXT, null, handle.nValue));
		assertTrue(completeBroadcast());
		// all the speech, then four read buffers of silence
		assertEquals(speechBytes(8000, 16) + 4 * tts.getPlayer().READ_SIZE, trackBytes.get());
		LongHolder status = new LongHolder();
		tts.getStatus(status, handle.nValue);
		assertEquals(tts.TTS_PLAYER_IDLE, status.nValue);
	}

	@Test
	public void pauseHoldsAsyncPlaybackUntilResume() throws Exception {
		AtomicInteger pauseResult = new AtomicInteger(-1);
		CountDownLatch paused = new CountDownLatch(1);
		onFirstData = () -> {
			pauseResult.set(tts.pause(handle.nValue));
			paused.countDown();
		};
		tts.setPlayMode(TtsPlayer.TTS_PLAYER_PLAY_ASYNC);
		assertEquals(0, tts.play(TEXT, null, handle.nValue));
		assertTrue(paused.await(10, TimeUnit.SECONDS));
		assertEquals(0, pauseResult.get());
		for (int i = 0; i < 200 && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED; i++) {
			Thread.sleep(20);
		}
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, audioTrack.getPlayState());
		int held = trackBytes.get();
		Thread.sleep(500);
		assertEquals(held, trackBytes.get());
		assertEquals(0, tts.resume(handle.nValue));
		assertTrue(completeBroadcast());
		assertEquals(speechBytes(8000, 16) + 4 * tts.getPlayer().READ_SIZE, trackBytes.get());
	}

	@Test
	public void stopEndsAsyncPlaybackEarly() throws Exception {
		AtomicInteger stopResult = new AtomicInteger(-1);
		onFirstData = () -> stopResult.set(tts.stop(tts.TTS_PLAYER_STOP_ASYNC, handle.nValue));
		tts.setPlayMode(TtsPlayer.TTS_PLAYER_PLAY_ASYNC);
		assertEquals(0, tts.play(TEXT, null, handle.nValue));
		assertTrue(completeBroadcast());
		assertEquals(0, stopResult.get());
		assertTrue(trackBytes.get() < speechBytes(8000, 16) / 2);
		LongHolder status = new LongHolder();
		tts.getStatus(status, handle.nValue);
		assertEquals(tts.TTS_PLAYER_IDLE, status.nValue);
	}

	@Test
	public void eightBitFormatsReachTheFileAndTheTrack() throws Exception {
		int wide = speechBytes(8000, 16);
		assertEquals(0, tts.setParam(7, 1, handle.nValue));
		assertEquals(wide / 2, speechBytes(8000, 8));
		assertEquals(0, tts.setParam(7, 9, handle.nValue));
		tts.setPlayMode(TtsPlayer.TTS_PLAYER_PLAY_SYNC);
		assertEquals(0, tts.play(TEXT, null, handle.nValue));
		assertEquals(44100, trackFormat.getSampleRate());
		assertEquals(android.media.AudioFormat.ENCODING_PCM_8BIT, trackFormat.getEncoding());
		assertEquals(speechBytes(44100, 8) + 4 * tts.getPlayer().READ_SIZE, trackBytes.get());
	}
}
