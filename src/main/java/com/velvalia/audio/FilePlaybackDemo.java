/*
 * Speaks a text file: it initializes an engine handle and sets two parameters. It starts an
 * AudioTrackCallback so audio plays as it arrives, and registers a FileTextCallback opened on
 * TTSDemo.txt in external storage as the text source. Once jtTTSSynthesize returns, the track is
 * stopped and the engine is ended.
 */
package com.velvalia.audio;

import android.os.Environment;

import java.io.File;

import com.velvalia.ejtts.LongHolder;
import com.velvalia.ejtts.TTSEngine;

/**
 * 文件回调输入文本样例
 */
public class FilePlaybackDemo
{
	/**
	 * 文件回调输入文本
	 */
	public void speak()
	{
		//初始化引擎
		LongHolder ttsHandle = new LongHolder();
		TTSEngine.jtTTSInit(new String("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat"), new String("ENLIB"), new String("EMLIB"), ttsHandle);

		//set default parameter
		//设置发音默认参数
		TTSEngine.jtTTSSetParam(ttsHandle.nValue, 3, 65001);
		TTSEngine.jtTTSSetParam(ttsHandle.nValue, 9, 1);

		AudioTrackCallback callBack = new AudioTrackCallback();
		callBack.init();
		callBack.play();
		TTSEngine.jtTTSSetOutputVoiceCB(ttsHandle.nValue, callBack);

		//文件回调输入文本类
		FileTextCallback file = new FileTextCallback();
		file.open(new File(Environment.getExternalStorageDirectory(), "TTSDemo.txt").getPath());
		TTSEngine.jtTTSSetInputTextCB(ttsHandle.nValue, file);
		//开始合成文件回调文本
		TTSEngine.jtTTSSynthesize(ttsHandle.nValue);
		callBack.stop();
		//close engine
		//关闭引擎
		TTSEngine.jtTTSEnd(ttsHandle.nValue);
	}
}
