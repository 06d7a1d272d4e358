/*
 * Synthesizes text taken from a TextInputCallback into a file. After engine init and two parameter
 * settings, a PcmFileCallback appends the audio to TTSDemo.pcm. Synthesis then runs, and the
 * engine is ended.
 */
package com.velvalia.audio;

import com.velvalia.ejtts.LongHolder;
import com.velvalia.ejtts.TTSEngine;

/**
 * 合成到文件样例
 */
public class SynthesizeToFileDemo 
{
	public void Speak()
	{
		//初始化引擎
		LongHolder ttsHandle = new LongHolder();
		TTSEngine.jtTTSInit(new String("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat"), new String("ENLIB"), new String("EMLIB"), ttsHandle);

		//set default parameter
		//设置发音默认参数
		TTSEngine.jtTTSSetParam(ttsHandle.nValue, 3, 65001);
		TTSEngine.jtTTSSetParam(ttsHandle.nValue, 9, 1);

		PcmFileCallback pcmFile = new PcmFileCallback();
		TTSEngine.jtTTSSetOutputVoiceCB(ttsHandle.nValue, pcmFile);

		//文本输入回调类
		TextInputCallback file = new TextInputCallback();
		TTSEngine.jtTTSSetInputTextCB(ttsHandle.nValue, file);
		
		//开始合成回调文本
		TTSEngine.jtTTSSynthesize(ttsHandle.nValue);
		//close engine
		TTSEngine.jtTTSEnd(ttsHandle.nValue);
	}
}
