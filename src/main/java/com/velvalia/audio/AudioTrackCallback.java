/*
 * Plays engine output live through a streaming AudioTrack at 8000 Hz, mono, 16-bit. The call order
 * is init, play, engine callbacks, then stop. Each callback writes the filled part of the engine
 * buffer to the track. After stop the track is null, so write drops data and returns 0 until init
 * runs again.
 */
package com.velvalia.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velvalia.ejtts.ByteArrayHolder;
import com.velvalia.ejtts.OutputVoiceProc;

class AudioTrackCallback implements OutputVoiceProc{

	private AudioTrack mAudioTrack = null;

	public int init() {
		if (mAudioTrack != null) 
		{
			mAudioTrack.release();
		}
		
		// The track's buffer is set to the minimum size for these settings, so in stream mode each
		// write blocks until the track can accept the bytes.
		int nMinBuff = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
	
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, nMinBuff,
				AudioTrack.MODE_STREAM);
		return 0;
	}

	public int play() {
		if (mAudioTrack != null) 
		{
			mAudioTrack.play();
		}
		return 0;
	}

	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) 
	{
		if (mAudioTrack != null) 
		{
			return mAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
		}
		return 0;
	}

	public int stop() 
	{
		if (mAudioTrack != null) 
		{
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		return 0;
	}

	public int callBackProc(long handle, ByteArrayHolder NPBuffer, long nTextSize) 
	{
		write(NPBuffer.arrBytes, 0, (int)nTextSize);
		return 0;
	}

}
