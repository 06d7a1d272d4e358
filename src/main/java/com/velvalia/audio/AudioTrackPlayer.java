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
		// arg1为采样率，arg3为传给AudioTrack的编码值
		int arg1 = 8000;
		int arg2 = android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int arg3 = 2;
		int arg4, arg5;

		// Engine parameter 7 selects the sample rate and encoding. The rate chosen for each code
		// matches WaveFileWriter.configureFormat in AndroidSynthesizer, so change both switches
		// together.
		LongHolder audioFormatValue = new LongHolder();
		int ret = player.getParam(7, audioFormatValue,
				player.getHandle().nValue);
		if (ret == 0) {
			switch ((int) audioFormatValue.nValue) {
			case 0:
			case 4:
				arg3 = 2;
				arg1 = 16000;
				break;
			case 1:
			case 13:
			case 14:
				arg3 = 3;
				break;
			case 2:
				arg3 = 2;
				break;
			case 3:
				arg3 = 3;
				arg1 = 16000;
				break;
			case 5:
				arg3 = 3;
				arg1 = 11025;
				break;
			case 6:
				arg3 = 2;
				arg1 = 11025;
				break;
			case 7:
				arg3 = 3;
				arg1 = 22050;
				break;
			case 8:
				arg3 = 2;
				arg1 = 22050;
				break;
			case 9:
				arg3 = 3;
				arg1 = 44100;
				break;
			case 10:
				arg3 = 2;
				arg1 = 44100;
				break;
			case 11:
				arg1 = 6000;
				break;
			case 12:
				break;
			default:
				arg3 = 2;
				arg1 = 16000;
				break;
			}
			
		} else {
			// If the engine query fails, the player falls back to 16000 Hz with the same encoding
			// value used for codes 0 and 4.
			arg1 = 16000;
			arg3 = 2;
		}

		arg4 = AudioTrack.MODE_STREAM;
		arg5 = AudioManager.STREAM_MUSIC;

		Log.d("TTSCommonPlayer", "arg0 : 3");
		Log.d("TTSCommonPlayer", "arg1 : " + arg1);
		Log.d("TTSCommonPlayer", "arg2 : 4");
		Log.d("TTSCommonPlayer", "arg3 : " + arg3);
		Log.d("TTSCommonPlayer", "arg4 : " + (READ_SIZE * 2));
		Log.d("TTSCommonPlayer", "arg5 : 1");
	
		// The rate, channel and encoding must be a combination the device accepts, or
		// getMinBufferSize returns a negative error code. readBuffer holds one minimum buffer and
		// the track holds four.
		READ_SIZE = AudioTrack.getMinBufferSize(arg1, arg2, arg3);
		
		readBuffer = new byte[READ_SIZE];
		
		audioTrack = new AudioTrack(arg5, arg1, arg2, arg3, READ_SIZE * 4,
				arg4);

		audioTrack.setStereoVolume(AudioTrack.getMaxVolume(),
				AudioTrack.getMaxVolume());

		// The listener only logs, and its one use of this player is nextMarkerIndex.
		audioTrack.setPlaybackPositionUpdateListener(new PlaybackListener(this));

		return 0;
	}

	private int markerCount = 0;

	@Override
	public int setPlayCallBack(PlayCallback callback) {
		return super.setPlayCallBack(callback);
	}

	/**
	 * This is a post-increment, so the first call returns 0.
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
				// A track that failed to initialize is skipped silently and IllegalStateException
				// is swallowed, so play always returns 0.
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
		Log.d("TTSCommonPlayer", " >>> stop start");
		int result = 0;
		if (audioTrack != null) {

			if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
				audioTrack.stop();
			}

			// The play state is read before release, so a track that was playing reports its state
			// after stop.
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
		// A false flag leaves the volume unchanged; only true raises both channels to the maximum.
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
