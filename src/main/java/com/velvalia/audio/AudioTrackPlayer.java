/*
 * Plays synthesized PCM through an Android AudioTrack in stream mode, as a CommonPlayer whose
 * init, play, write, stop and handlePause all act on one track. init queries the engine's
 * parameter 7 through player on its handle, maps the value to a sample rate and encoding, sizes
 * readBuffer to the platform minimum and gives the track four times that. A PlaybackListener
 * attached to the track reads nextMarkerIndex and READ_SIZE for its logging.
 */
package com.velvalia.audio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.velvalia.ejtts.LongHolder;

/**
 * AudioTrack播放类
 */

public class AudioTrackPlayer extends CommonPlayer{

	private AudioTrack audioTrack = null;

	public AudioTrackPlayer(RingBuffer buffer) {
		super(buffer);
	}

	public AudioTrackPlayer(RingBuffer buffer, TtsPlayer config) {
		super(buffer, config);
	}
	
	/**
	 * 初始化AudioTrack
	 */
	@Override
	public int init()
	{
		// sampleRate为采样率，encoding为传给AudioTrack的编码值
		int sampleRate = 8000;
		int channelConfig = android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int encoding = 2;
		int mode, streamType;

		LongHolder audioFormatValue = new LongHolder();
		int ret = player.getParam(7, audioFormatValue,
				player.getHandle().nValue);
		// Values 1, 13 and 14 keep 8000 Hz and set encoding 3; 12 keeps 8000 Hz with encoding 2; 3
		// gives 16000 Hz with encoding 3; a failed query gives 16000 Hz with encoding 2.
		if (ret == 0) {
			switch ((int) audioFormatValue.nValue) {
			case 0:
			case 4:
				encoding = 2;
				sampleRate = 16000;
				break;
			case 1:
			case 13:
			case 14:
				encoding = 3;
				break;
			case 2:
				encoding = 2;
				break;
			case 3:
				encoding = 3;
				sampleRate = 16000;
				break;
			case 5:
				encoding = 3;
				sampleRate = 11025;
				break;
			case 6:
				encoding = 2;
				sampleRate = 11025;
				break;
			case 7:
				encoding = 3;
				sampleRate = 22050;
				break;
			case 8:
				encoding = 2;
				sampleRate = 22050;
				break;
			case 9:
				encoding = 3;
				sampleRate = 44100;
				break;
			case 10:
				encoding = 2;
				sampleRate = 44100;
				break;
			case 11:
				sampleRate = 6000;
				break;
			case 12:
				break;
			default:
				encoding = 2;
				sampleRate = 16000;
				break;
			}
			
		} else {
			sampleRate = 16000;
			encoding = 2;
		}

		mode = AudioTrack.MODE_STREAM;
		streamType = AudioManager.STREAM_MUSIC;

		// arg4 logs READ_SIZE as it was before getMinBufferSize replaces it below.
		Log.d("TTSCommonPlayer", "arg0 : 3");
		Log.d("TTSCommonPlayer", "arg1 : " + sampleRate);
		Log.d("TTSCommonPlayer", "arg2 : 4");
		Log.d("TTSCommonPlayer", "arg3 : " + encoding);
		Log.d("TTSCommonPlayer", "arg4 : " + (READ_SIZE * 2));
		Log.d("TTSCommonPlayer", "arg5 : 1");
	
		// READ_SIZE now follows the format; readBuffer, the track's buffer (four times it) and
		// PlaybackListener's logged positions all derive from it.
		READ_SIZE = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
		
		readBuffer = new byte[READ_SIZE];
		
		audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, encoding, READ_SIZE * 4,
				mode);

		audioTrack.setStereoVolume(AudioTrack.getMaxVolume(),
				AudioTrack.getMaxVolume());

		audioTrack.setPlaybackPositionUpdateListener(new PlaybackListener(this));

		return 0;
	}

	private int markerCount = 0;

	@Override
	public int setPlayCallBack(PlayCallback callback) {
		return super.setPlayCallBack(callback);
	}

	/**
	 * Returns 0, 1, 2 and so on across successive calls.
	 */
	final int nextMarkerIndex()
	{
		return markerCount++;
	}

	/**
	 * 播放
	 */
	@Override
	public int play()
	{
		if (audioTrack != null) {
			try {
				// Playback starts only for an initialized track; an IllegalStateException is
				// swallowed and 0 is returned either way.
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
				{
					audioTrack.play();
				}
			} catch (java.lang.IllegalStateException e) {
			}
		}
		return 0;
	}

	@Override
	public int write(byte buffer[], int offset, int len)
	{
		return audioTrack == null ? 0 : audioTrack.write(buffer, offset, len);
	}

	/**
	 * 停止播放
	 */
	@Override
	public int stop() {
		// The play state is read after any stop and returned, then the track is released and
		// cannot play again.
		Log.d("TTSCommonPlayer", " >>> stop start");
		int result = 0;
		if (audioTrack != null) {

			if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
				audioTrack.stop();
			}

			result = audioTrack.getPlayState();
			audioTrack.release();
		}
		
		return result;
	}

	/**
	 * 改变AudioTrack的音量
	 * @param flag true时设为最大音量，false时不做改变
	 */
	public void changePlayerVolume(boolean flag)
	{
		if (audioTrack != null && flag)
		{
			audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
		}
	}

	public void setVolume(float value)
	{
		if (audioTrack != null) {
			audioTrack.setStereoVolume(value, value);
		}
	}

	/**
	 * 暂停播放
	 */
	@Override
	protected int handlePause()
	{
		if (audioTrack != null)
		{
			try {
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					audioTrack.pause();
				}
			} catch (java.lang.IllegalStateException e) {
			}
		}
		
		return 0;
	}

	public void setLoop(boolean loop)
	{
	}
}
