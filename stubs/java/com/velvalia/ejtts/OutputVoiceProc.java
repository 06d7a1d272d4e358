// Stand-in for the ejTTS engine's Java binding (com.velvalia.ejtts, not served): the PCM output callback.
package com.velvalia.ejtts;

public interface OutputVoiceProc {
	/** Receives the next piece of audio in data.arrBytes[0..size). */
	int callBackProc(long channel, ByteArrayHolder data, long size);
}
