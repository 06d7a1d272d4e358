package com.velvalia.audio;

/**
 * 合成音频的格式（单声道PCM）
 */
class AudioFormat {

	int sampleRate;

	short bitsPerSample;
}
