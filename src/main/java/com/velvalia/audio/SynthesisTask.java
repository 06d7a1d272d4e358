/*
 * Runs a synthesis thread that reads text from TTSDemo.txt in external storage and registers a
 * BufferCallback given the ring buffer as engine output. create must run first: it opens an engine
 * channel from a fixed package path and sets the same two parameters as AndroidSynthesizer.init.
 * destroy releases the channel.
 */
package com.velvalia.audio;

import android.os.Environment;

import java.io.File;

import com.velvalia.ejtts.LongHolder;
import com.velvalia.ejtts.TTSEngine;

public class SynthesisTask implements Runnable {
	public final int READ_SIZE = 1024 * 4;
	LongHolder params = null;
	int resultCode = 0;
	BufferCallback bufferCallback = null;
	private RingBuffer buffer = null;

	public SynthesisTask(RingBuffer sfb) {
		buffer = sfb;
	}

	public void create() {
		params = new LongHolder();
		// Each engine call overwrites resultCode, so only the last result stays readable.
		resultCode = TTSEngine.jtTTSInit(new String(
				"/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat"),
				new String("ENLIB"), new String("EMLIB"), params);
		/*
		 * 设置合成的参数
		 */
		resultCode = TTSEngine.jtTTSSetParam(params.nValue,
				3, 65001);
		resultCode = TTSEngine.jtTTSSetParam(params.nValue,
				9, 1);
	}

	public void destroy() {
		TTSEngine.jtTTSEnd(params.nValue);
	}

	@Override
	public void run() {
		bufferCallback = new BufferCallback();
		bufferCallback.setBuffer(buffer);
		resultCode = TTSEngine.jtTTSSetOutputVoiceCB(params.nValue,
				bufferCallback);
		FileTextCallback fileTextCallback = new FileTextCallback();
		fileTextCallback.open(new File(Environment.getExternalStorageDirectory(), "TTSDemo.txt").getPath());
		resultCode = TTSEngine
				.jtTTSSetInputTextCB(params.nValue, fileTextCallback);
		resultCode = TTSEngine.jtTTSSynthesize(params.nValue);
	}
}
