package com.velvalia.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.util.Log;

import com.velvalia.ejtts.LongHolder;
import com.velvalia.ejtts.ProgressProc;

/**
 * A high level class of tts player 
 * Can be used to do the AppPlayback
 * 
 */

public class TtsPlayer {
 
    public final int TTS_PLAYER_STOP_ASYNC = 0;
    /**
	 * 播放模式 :同步模式 @see #setPlayMode(int)
	 * @value 1 
	 */
	public static final int TTS_PLAYER_PLAY_SYNC = 1;
	
	/**
	 * 播放模式 :异步模式 @see #setPlayMode(int)
	 * @value 0
	 */
	public static final int TTS_PLAYER_PLAY_ASYNC = 0;

    /**
     * Status values compared with synthesizer.getStatus(). CommonPlayer reads them through the
     * player instance.
     */
    public final int TTS_PLAYER_NOT_INIT = 0;

    public final int TTS_PLAYER_IDLE = 1;

    public final int TTS_PLAYER_SYNTHESIZING = 2;

    public final int TTS_PLAYER_PLAYING = 3;

    public final int TTS_PLAYER_PAUSE = 4;

    public final int TTS_PLAYER_STOPPING = 5;

    public static final int TTS_PLAYER_STOP_BLOCK = 1;

    /**
     * Error codes returned by this class; end() returns 53 while status is playing.
     */
    public static final int TTS_PLAYER_ERR_ALREADYINIT = 50;

    public static final int TTS_PLAYER_ERR_MEMORY = 51;

    public static final int TTS_PLAYER_ERR_DONOTHING = 52;

    public static final int TTS_PLAYER_ERR_PLAYING = 53;

    public static final int TTS_PLAYER_ERR_AUDIO_DEVICE = 54;
    
	static final String COMPLETE_ACTION = "com.velvalia.action.OnTTSCompleteBroadcast";
    
    private Context context;

    private final String TAG = "TTSPlayer";

    /**
     * Used instead of 0 when muting.
     */
    private static final float MIN_VOLUME = 0.00001f;

    /**
     * Read once when the class loads; changeTTSPlayerVolume(true) reads the maximum again.
     */
    private static final float MAX_VOLUME = AudioTrack.getMaxVolume();

    private LongHolder handle = null;
    
    private int playMode;
    
    RingBuffer audioBuffer = null;

    AndroidSynthesizer synthesizer = null;

    AudioTrackPlayer player = null;
    
    private float volume = MAX_VOLUME;

    private void sendCompleteBroadcast()
    {
    	Intent broadCastIntent = new Intent(COMPLETE_ACTION);
    	context.sendBroadcast(broadCastIntent);
    }

	/**
	 * Runs synthesis and playback to the end: sync play calls it on the caller's thread, async play
	 * on PlayCompleteThread.
	 */
	void playThrough() {
		Thread synth = new Thread(synthesizer);
		// 播放接口
		Thread play = new Thread(player);
		player.setActive(true);
		synth.start();
		play.start();
		try {
			// It waits for synthesis, then for the buffer to be read out, then clears active so
			// the player loop ends, then joins it.
			synth.join();
		} catch (InterruptedException e) {
		}
		audioBuffer.waitForReadComplete();
		
		player.setActive(false);
		
		try {
			play.join();
		} catch (InterruptedException e) {
		}
		player.stop();
		audioBuffer.close();
		// Broadcasts only when a context was given.
		if(this.context != null)
		{
			sendCompleteBroadcast();
		}
	}


    public AndroidSynthesizer getSynthesizer(){
    	return synthesizer;
    }
    
    public AudioTrackPlayer getPlayer(){
    	return player;
    }
    public LongHolder getHandle(){
    	return handle;
    }
    public RingBuffer getAudioBuffer(){
    	return audioBuffer;
    }
    
    public TtsPlayer(Context context) {

		super();

		this.context = context;

    }
    
    /**
     * Without a context, synchronous playback sends no completion broadcast.
     */
    public TtsPlayer()
    {
    	
    	super();
    
    	this.context = null;  	
    
    }

    /**
     * Creates a new synthesizer on every call. handle is stored only if init returns 0.
     */
    public int init(
    		String cfgFileName, String engineLibName,
            String sndLibName, LongHolder handle) {

    	volume = MAX_VOLUME;

        synthesizer = new AndroidSynthesizer();
        
        int nRet = synthesizer.init(cfgFileName, engineLibName, sndLibName, handle);
        
        if(nRet == 0)
        {
        	this.handle = handle;
        }
        
		return nRet;
    }
    
    public int setProgressCB(ProgressProc progressCB, long userParam){
    	if (synthesizer == null)
        {
        	// Returns 5 when no synthesizer exists, as end() does.
        	return 5;
        }
        synthesizer.setProgress(progressCB, userParam);
        return 0;
    }
    
    /**
	 * 结束引擎并释放资源
	 * 
	 * @param sessionID
	 *            引擎会话句柄
	 * @return 错误代码
	 */
	public int end(long sessionID) {

		// Refuses while status is 3. Otherwise it ends the engine and drops synthesizer, player
		// and handle, so later calls act as if nothing is initialized.
		if (synthesizer == null) 
		{
			return 5;

		} else if (synthesizer.getStatus() == 3) {
			return TTS_PLAYER_ERR_PLAYING;
		} else {
			int ret = synthesizer.end(sessionID);
			synthesizer = null;
			player = null;
			handle = null;
			return ret;
		}

	}

	/**
	 * 获得引擎播放状态
	 * 
	 * @param status
	 *            返回的播放状态
	 * @param sessionID
	 *            引擎会话句柄
	 */
	public int getStatus(LongHolder status, long sessionID) {

		// With no synthesizer, status is not written and 0 is returned.
		if (synthesizer == null) {
			return 0;
		} else {
			return synthesizer.getStatus(status, sessionID);
		}
	}

	
	/**
	 * 设置播放模式
	 * @param mode  同步或者异步播放，请参考
	 * TTS_PLAYER_PLAY_ASYNC
	 * TTS_PLAYER_PLAY_SYNC
	 * @return void
	 */
	public void setPlayMode(int mode){
		playMode = mode;
	}
	/**
	 * 播放 语音
	 * 
	 * @param speech
	 *            语音字符串
	 * @param playCb
	 *            播放结束回调
	 * @param sessionID
	 *            引擎会话句柄
	 * @return 错误代码,TTS_PLAYER_ERR_PLAYING
	 */
	public int play(final String speech, PlayCallback playCb, long sessionID) {

		Log.d(TAG, "speech = " + speech);

    	int nRet = 0;

		LongHolder ret = new LongHolder();
		// Paused resumes, playing or stopping returns ERR_PLAYING, and any other status starts new
		// playback.
		getStatus(ret, sessionID);

		if (ret.nValue == TTS_PLAYER_PAUSE) 
		{
			resume(sessionID);
		}
		else if(ret.nValue == TTS_PLAYER_PLAYING)
		{
			nRet = TTS_PLAYER_ERR_PLAYING;
		}
		else if(ret.nValue == TTS_PLAYER_STOPPING)
		{
			nRet = TTS_PLAYER_ERR_PLAYING;
		}
		else
		{
			// 初始化音频流
			audioBuffer = new RingBuffer();

			// A 16384-byte ring buffer is shared by the synthesizer and the player.
			int nSize = 16384;

			audioBuffer.create(nSize);

			audioBuffer.open();

			// With no synthesizer, the buffer is released and 0 is returned without playing.
			if (synthesizer == null) {
				audioBuffer.close();
				audioBuffer.destroy();
				audioBuffer = null;
			} else {
				synthesizer.setAudioBuffer(audioBuffer);
				synthesizer.setTextCB(new DefaultTextCallback());
				player = new AudioTrackPlayer(audioBuffer, this);
				player.init();

				// The stored volume is applied to each new player, so an earlier mute carries
				// over.
				player.setVolume(this.volume);
				player.setPlayCallBack(playCb);

				// A playMode other than SYNC or ASYNC plays nothing and returns 0.
				if (playMode == TTS_PLAYER_PLAY_SYNC) {

					// 引擎接口
					synthesizer.setText(speech);
					// Status is set before either thread starts.
					synthesizer.setStatus(TTS_PLAYER_PLAYING, sessionID);
					playThrough();
				} 
				else if (playMode == TTS_PLAYER_PLAY_ASYNC) {
					synthesizer.setText(speech);
					// Async mode returns as soon as completeThread starts.
					PlayCompleteThread completeThread = new PlayCompleteThread(this,context);

					synthesizer.setStatus(TTS_PLAYER_PLAYING, sessionID);
					completeThread.start();
				}

			}
		}
		return nRet;
	}
	
	/**
     * 播放之合成到文件
     * @param speech
     * @param filePath
     * @param sessionID
     * @return 错误代码
     */
    public int playToFile(String speech, String filePath, long sessionID) {
        int nRet = 0;
        // A null speech returns 3. A missing synthesizer returns 0 without writing anything.
        if (speech == null) {
            nRet = 3;
        } else if (synthesizer == null) {
            nRet = 0;
        } else {
            nRet = synthesizer.playToFile(speech, filePath, sessionID);
        }
        return nRet;
    }

	/**
	 * 停止播放
	 * 
	 * @return 错误代码,
	 */
	public int stop(int nWaitType, long sessionID) {

		// Without a synthesizer this returns 0 as if it had succeeded.
		if (synthesizer == null) {
			return 0;
		} else {
			return synthesizer.stop(nWaitType, sessionID);
		}
	}

	/**
	 * 继续播放语音
	 * 
	 * @param sessionID
	 *            引擎会话句柄
	 * @return 错误代码
	 */
	public int resume(long sessionID) {

		// Without a synthesizer this returns 0 as if it had succeeded.
		if (synthesizer == null) {
			return 0;
		} else {
			return synthesizer.resume(sessionID);
		}
	}

	/**
	 * 暂停播放
	 * 
	 * @param sessionID
	 *            引擎会话句柄
	 * @return 错误代码
	 */
	public int pause(long sessionID) {

		// Without a synthesizer this returns 0 as if it had succeeded.
		if (synthesizer == null) {
			return 0;
		} else {
			return synthesizer.pause(sessionID);
		}
	}
	/**
	 * 设置背景音频
	 * @param speech
	 * @param sessionID 引擎会话句柄
	 * @return 错误代码
	 */
    public int setBackAudio(String speech, long sessionID) {
    	return synthesizer == null ? 0 : synthesizer.setBackAudio(speech, sessionID);
    }
    
    /**
     * 获取引擎参数
     * @param paramID 参数ID
     * @param status 参数值
     * @param userParam 自定义参数
     * @return 0 成功 错误代码
     */
    public int getParam(int paramID, LongHolder status, long userParam) {
        if (synthesizer == null) {
            return 5;
        }
        return synthesizer.getParam(paramID, status, userParam);
    }

    /**
     * 设置引擎参数
     * @param paramID 参数ID
     * @param value 参数值
     * @param userParam 自定义参数 
     * @return 0 成功 错误代码
     */
    public int setParam(int paramID, long value, long userParam) {
        return synthesizer == null ? 0 : synthesizer.setParam(paramID, value, userParam);
    }

	/**
	 * 切换音量
	 * 
	 * @param b 
	 * 			true: 最大音量
	 * 			false: 静音
	 */
	public void changeTTSPlayerVolume(boolean b) 
	{
		// The volume is stored even without a player and applied when play() creates one.
		if(b)
		{
			this.volume =  AudioTrack.getMaxVolume();
		}
		else
		{
			this.volume = MIN_VOLUME;
		}
		
		if (player != null)
		{
			player.setVolume(this.volume);
		}

	}

    
}
