package com.velvalia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioFormat;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoTest {

	AtomicInteger trackBytes = new AtomicInteger();
	AudioFormat trackFormat;
	ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
		trackFormat = format;
		trackBytes.addAndGet(data.length);
	};

	@Before
	public void setUp() {
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(listener);
	}

	@Test
	public void textFileDemosSpeakTheFile() throws Exception {
		File text = new File(Environment.getExternalStorageDirectory(), "TTSDemo.txt");
		Files.write(text.toPath(), "今天天气很好。".getBytes(StandardCharsets.UTF_8));
		new FilePlaybackDemo().speak();
		assertTrue(trackBytes.get() > 8000);
		assertEquals(8000, trackFormat.getSampleRate());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, trackFormat.getEncoding());

		RingBuffer buffer = new RingBuffer();
		buffer.create(1 << 20);
		buffer.open();
		SynthesisTask task = new SynthesisTask(buffer);
		task.create();
		task.run();
		task.destroy();
		assertEquals(trackBytes.get(), buffer.getActualSize());
	}

	@Test
	public void synthesizeToFileDemosAppendToThePcmFile() {
		File pcm = new File(Environment.getExternalStorageDirectory(), "TTSDemo.pcm");
		pcm.delete();
		TextInputCallback.nCount = 0;
		new SynthesizeToFileDemo().Speak();
		long once = pcm.length();
		assertTrue(once > 8000);
		TextInputCallback.nCount = 0;
		new SynthesizeToFileAltDemo().Speek();
		assertEquals(2 * once, pcm.length());
	}
}
