package com.velvalia.audio;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velvalia.ejtts.LongHolder;

/**
 * The README's example of com.velvalia.audio: speaks a text to a WAV file (engine: the espeak-ng
 * stand-in). -Dtext=... and -Dwav=... choose the text and the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeakToWavExample {

	@Test
	public void speakToWav() throws Exception {
		String text = System.getProperty("text", "你好，欢迎使用语音合成。今天天气很好。");
		File wav = new File(System.getProperty("wav",
				new File(System.getProperty("java.io.tmpdir"), "speech.wav").getPath()));

		TtsPlayer tts = new TtsPlayer();
		LongHolder handle = new LongHolder();
		tts.init("Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat", "ENLIB", "EMLIB", handle);
		tts.playToFile(text, wav.getPath(), handle.nValue);
		tts.end(handle.nValue);

		// 8000 Hz, 16 bit, mono: 16000 bytes a second after the 44-byte header
		long data = wav.length() - 44;
		System.out.printf("%s: %d bytes, %.2f s of speech for %d characters: %s%n", wav, wav.length(),
				data / 16000.0, text.length(), text);
		// the same text straight from espeak-ng (22050 Hz, 16 bit) for comparison
		Process espeak = new ProcessBuilder("espeak-ng", "-v", "cmn", "--stdout", text).start();
		long espeakBytes = espeak.getInputStream().readAllBytes().length - 44;
		System.out.printf("espeak-ng itself: %.2f s%n", espeakBytes / 44100.0);
	}
}
