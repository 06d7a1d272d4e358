/*
 * Engine output callback that copies the filled bytes of each engine buffer into the RingBuffer
 * set by setBuffer. setBuffer must run first, because the callback uses the buffer without a null
 * check.
 */
package com.velvalia.audio;

import com.velvalia.ejtts.ByteArrayHolder;
import com.velvalia.ejtts.OutputVoiceProc;

class BufferCallback implements OutputVoiceProc {

	RingBuffer buffer = null;

	PlayerListener listener = null;

	AndroidSynthesizer synthesizer = null;

	public int setBuffer(RingBuffer buffer) {

		this.buffer = buffer;

		return 0;
	}

	public int callBackProc(long handle, ByteArrayHolder NPBuffer, long nTextSize) {
		buffer.write(NPBuffer.arrBytes, (int) nTextSize);
		return 0;
	}

}
