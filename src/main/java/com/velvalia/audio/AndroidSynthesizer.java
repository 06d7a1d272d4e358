/*
 * Drives the native TTS engine on one synthesis channel. init opens the channel, keeps its ID in
 * engineParams, sets two parameters and prepares a RingBuffer. run then registers callbacks and
 * synthesizes, and SynthBufferCallback pushes each audio chunk into the ring buffer. playToFile
 * instead sends audio to WaveFileWriter, which writes a WAV file. A status field, read and written
 * only through synchronized methods, is shared between pause, resume and stop on the caller's
 * thread and the output callback on the engine's thread, which blocks while paused and asks the
 * engine to stop once status is STOPPING.
 */
package com.velvalia.audio;

import com.velvalia.ejtts.ByteArrayHolder;
import com.velvalia.ejtts.LongHolder;
import com.velvalia.ejtts.OutputVoiceProc;
import com.velvalia.ejtts.ProgressProc;
import com.velvalia.ejtts.TTSEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 封装了合成相关的操作方法
 */
public class AndroidSynthesizer implements Runnable {
	final String tag = "AndroidSynthesizer";
	public final int READ_SIZE = 1024 * 4;
	int resultCode = 0;

	/**
	 * Channel ID copied out of the caller's holder by init; run and SynthBufferCallback read it,
	 * so run needs a successful init first.
	 */
	private LongHolder engineParams;

	RingBuffer buffer = null;
	DefaultTextCallback textSource = null;
	SynthBufferCallback outputCallback = null;
	ProgressProc progressCallback ;
	
	public final int TTS_PLAYER_PLAY_ASYNC = 0;
	public final int TTS_PLAYER_PLAY_SYNC = 1;
	public final int TTS_PLAYER_STOP_ASYNC = 0;
	public final int TTS_PLAYER_STOP_BLOCK = 1;

	/**
	 * Values held in status: it starts at NOT_INIT, init sets IDLE, end sets NOT_INIT, and pause,
	 * resume and stop move between PLAYING, PAUSE and STOPPING; any other change comes through
	 * setStatus.
	 */
	public final int TTS_PLAYER_NOT_INIT = 0;
	public final int TTS_PLAYER_IDLE = 1;
	public final int TTS_PLAYER_SYNTHESIZING = 2;
	public final int TTS_PLAYER_PLAYING = 3;
	public final int TTS_PLAYER_PAUSE = 4;
	public final int TTS_PLAYER_STOPPING = 5;

	private int status = TTS_PLAYER_NOT_INIT;
	
	WaveFileWriter fileWriter = null;
	
	public AndroidSynthesizer()
	{
		super();
		textSource = new DefaultTextCallback();
	}

	public AndroidSynthesizer(RingBuffer buffer) {
		super();
		this.buffer = buffer;
		textSource = new DefaultTextCallback();
	}

	/**
	 * 初始化TTS引擎
	 * @param runPath 运行目录
	 * @param enLibName 英文转音标库名
	 * @param emLibName 英文数字词典的库名
	 * @param param 在调用jtTTSInit时，合成通道的ID会赋值给param的nValue字段
	 * @return 设置参数的返回值
	 */
	public int init(String runPath, String enLibName, String emLibName,
			LongHolder param) {
		// An exception from jtTTSInit ends init with an error code, so the code below runs only with
		// the channel ID it set in param.
		try {
			TTSEngine.jtTTSInit(runPath, enLibName, emLibName, param);  //初始化TTS引擎
		} catch(Exception e) {
			return TtsPlayer.TTS_PLAYER_ERR_MEMORY;
		}
		
		engineParams = new LongHolder();
		engineParams.nValue = param.nValue;

		resultCode = TTSEngine.jtTTSSetParam(param.nValue, 3, 65001);
		if (resultCode != 0) {
			return resultCode;
		}
		// Status becomes IDLE as soon as the first parameter is accepted, so a failed second
		// setting returns its code with status already IDLE.
		status = TTS_PLAYER_IDLE;

		resultCode = TTSEngine.jtTTSSetParam(param.nValue, 9, 1);
		if (resultCode != 0) {
			return resultCode;
		}
		
		/*
		 * 新建缓冲
		 */
		if (buffer == null) {
			buffer = new RingBuffer();
			buffer.create(4096 * 4);
			buffer.open();
		}

		return resultCode;
	}

	/**
	 * 释放通道
	 * @param nChannel  调用jtTTSInit得到的合成通道ID
	 * @return jtTTSEnd的返回值
	 */
	public int end(long nChannel) {
		int ret = TTSEngine.jtTTSEnd(nChannel); //释放通道和内存
		status = TTS_PLAYER_NOT_INIT;
		return ret;
	}

	/**
	 * 设置合成文本
	 * @param text 合成文本
	 * @return 0
	 */
	public int setText(String text) {
		textSource.setText(text);
		return 0;
	}

	public String getText()
	{
		return textSource.getText();
	}


	/**
	 * 合成至文件
	 * @param file 输出文件路径
	 * @param channelID 调用jtTTSInit得到的合成通道ID
	 * @return 0表示成功，52表示无法创建文件
	 */
	public int playToFile(String text, String file, long channelID) {
		LongHolder outputChannel = new LongHolder();
		outputChannel.nValue = channelID;

		// The writer deletes any old file, creates an empty one and writes a header with size 0;
		// if creation threw, the file is absent and the engine is never touched.
		fileWriter = new WaveFileWriter(file, outputChannel);
		if (!fileWriter.file.exists()) {
			return TtsPlayer.TTS_PLAYER_ERR_DONOTHING;
		}

		resultCode = TTSEngine.jtTTSSetOutputVoiceCB(outputChannel.nValue, fileWriter);
		DefaultTextCallback input = new DefaultTextCallback();
		input.setText(text);
		resultCode = TTSEngine.jtTTSSetInputTextCB(outputChannel.nValue, input);
		resultCode = TTSEngine.jtTTSSynthesize(outputChannel.nValue);

		// jtTTSSynthesize has returned, so every chunk is on disk and close can rewrite the header
		// with the final size. Earlier result codes are overwritten, and 0 is returned once the
		// file is created.
		fileWriter.close();
		
		return 0;
	}

	
	/**
	 * 停止合成
	 * @param flag 为TTS_PLAYER_STOP_BLOCK时等待状态变为空闲
	 * @param nChannel   调用jtTTSInit得到的合成通道ID
	 * @return 0表示成功，52表示当前状态不能停止
	 */
	public int stop(int flag, long nChannel) {
		int nResult = 0;

		// From PAUSE, status turns STOPPING first, so the paused callback leaves its loop, sees
		// STOPPING and stops the engine; the engine's result is returned. From PLAYING the
		// engine's result is ignored and 0 is returned.
		if (getStatus() == TTS_PLAYER_PAUSE) {
			setStatus(TTS_PLAYER_STOPPING, nChannel);
			nResult = TTSEngine.jtTTSSynthStop(nChannel);
		} else if (getStatus() == TTS_PLAYER_PLAYING) {
			TTSEngine.jtTTSSynthStop(nChannel);
			setStatus(TTS_PLAYER_STOPPING, nChannel);
			if (flag == TTS_PLAYER_STOP_BLOCK) {
				// Blocking stop yields and sleeps 2 ms per turn until some thread sets IDLE
				// through setStatus; interrupts are ignored.
				while (getStatus() != TTS_PLAYER_IDLE) {
					try {
						Thread.yield();
						Thread.sleep(2);
					} catch (java.lang.InterruptedException e) {
					}
				}
			}
		} else {
			// Every other state, IDLE and SYNTHESIZING included, returns 52 and changes nothing.
			nResult = 52;
		}

		return nResult;
	}

	/**
	 * 恢复合成
	 * @param nChannel   调用jtTTSInit得到的合成通道ID
	 * @return 0表示成功，52表示当前不是暂停状态
	 */
	public int resume(long nChannel)
	{
		int nResult = 0;
		// Only status changes; the paused callback notices on its next 300 ms poll.
		if (getStatus() == TTS_PLAYER_PAUSE) {
			setStatus(TTS_PLAYER_PLAYING, nChannel);
		} else {
			nResult = 52;
		}

		return nResult;
	}

	/**
	 * 暂停合成
	 * @param nChannel   调用jtTTSInit得到的合成通道ID
	 * @return 0表示成功，52表示当前不是播放状态
	 */
	public int pause(long nChannel) {
		int nResult = 0;
		// Pausing only sets status; the next chunk the engine delivers then blocks inside
		// SynthBufferCallback.
		if (getStatus() == TTS_PLAYER_PLAYING) {
			setStatus(TTS_PLAYER_PAUSE, nChannel);
		} else {
			nResult = 52;
		}

		return nResult;
	}
	
	synchronized public int getStatus(LongHolder jStatus, long nChannel)
	{
		jStatus.nValue = status;
		return 0;
	}

	synchronized public int getStatus()
	{
		return status;
	}

	synchronized public int setStatus(long jStatus, long nChannel)
	{
		status = (int)jStatus;
		return 0;
	}

	public int setParam(int paramID, long value, long channelID){
		return TTSEngine.jtTTSSetParam(channelID, paramID, value);
	}

	public int getParam(int paramID, LongHolder value, long channelID){
		return TTSEngine.jtTTSGetParam(channelID, paramID, value);
	}
	
	/**
	 * 设置混音
	 * @param audiofile 混音文件路径
	 * @param channelID 调用jtTTSInit得到的合成通道ID
	 * @return 0表示成功
	 */
	public int setBackAudio(String audiofile, long channelID){
		return TTSEngine.jtTTSSetBackAudio(channelID, audiofile);
	}
	
	public void setAudioBuffer(RingBuffer rb)
	{
		this.buffer = rb;
	}

	public void setTextCB(DefaultTextCallback cb) {
		textSource = cb;
	}


	public void setProgress(ProgressProc obj, long channelID)
	{
		this.progressCallback = obj;
	}

	@Override
	public void run() {
		// Callbacks are registered before jtTTSSynthesize, which pulls text from textSource and
		// hands chunks to outputCallback; each call overwrites resultCode, so only the synthesis
		// result is kept.
		outputCallback = new SynthBufferCallback();
		outputCallback.setBuffer(buffer);
		resultCode = TTSEngine.jtTTSSetOutputVoiceCB(engineParams.nValue, outputCallback);
		resultCode = TTSEngine.jtTTSSetProgessCB(engineParams.nValue, this.progressCallback);

		resultCode = TTSEngine.jtTTSSetInputTextCB(engineParams.nValue, textSource);

		LongHolder paramValue = new LongHolder();
		resultCode = TTSEngine.jtTTSGetParam(engineParams.nValue,
				0, paramValue);
		resultCode = TTSEngine.jtTTSSynthesize(engineParams.nValue);
		
		outputCallback = null;
		// The text source is replaced by an empty one after every run, so the next run needs
		// setText or setTextCB.
		textSource = new DefaultTextCallback();
	}

	/**
	 * Engine output callback that builds a WAV file: the header is written with size 0, each chunk
	 * is appended and added to dataSize, and close rewrites the header with the total.
	 */
	class WaveFileWriter implements OutputVoiceProc {

		private String fileName = null;
		File file = null;

		int sampleRate = 16;
		short bitsPerSample = 16;
		int dataSize = 0;
		WaveHeaderWriter headerWriter = null;

		public WaveFileWriter(String fileName, LongHolder param) {
			this.fileName = new String(fileName);
			AudioFormat format = new AudioFormat();
			configureFormat(param, format);

			sampleRate = format.sampleRate;
			bitsPerSample = format.bitsPerSample;

			headerWriter = new WaveHeaderWriter();
			file = new File(this.fileName);
			// Deleting first lets createNewFile make a fresh empty file; an IOException is
			// swallowed, and a file that was never created is caught by playToFile through
			// exists().
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
				headerWriter.WriteWaveHeader(file, sampleRate, bitsPerSample,
						dataSize);
			} catch (IOException e) {
			}
		}

		public void close() {
			headerWriter.WriteWaveHeader(file, sampleRate, bitsPerSample,
					dataSize);
		}

		/**
		 * Maps the engine's value for parameter 7 to rate and bits, e.g. 6 gives 11025 Hz at 16
		 * bits; an unlisted value or a failed query gives 16000 Hz at 16 bits.
		 */
		private void configureFormat(LongHolder param, AudioFormat format) {
			LongHolder audioFormatValue = new LongHolder();
			int ret = TTSEngine.jtTTSGetParam(param.nValue,
					7, audioFormatValue);
			if (ret == 0) {
				switch ((int) audioFormatValue.nValue) {
				case 0:
				case 4:
					format.sampleRate = 16000;
					format.bitsPerSample = 16;
					break;
				case 1:
				case 13:
				case 14:
					format.sampleRate = 8000;
					format.bitsPerSample = 8;
					break;
				case 2:
					format.sampleRate = 8000;
					format.bitsPerSample = 16;
					break;
				case 3:
					format.sampleRate = 16000;
					format.bitsPerSample = 8;
					break;
				case 5:
					format.sampleRate = 11025;
					format.bitsPerSample = 8;
					break;
				case 6:
					format.sampleRate = 11025;
					format.bitsPerSample = 16;
					break;
				case 7:
					format.sampleRate = 22050;
					format.bitsPerSample = 8;
					break;
				case 8:
					format.sampleRate = 22050;
					format.bitsPerSample = 16;
					break;
				case 9:
					format.sampleRate = 44100;
					format.bitsPerSample = 8;
					break;
				case 10:
					format.sampleRate = 44100;
					format.bitsPerSample = 16;
					break;
				case 11:
					format.sampleRate = 6000;
					format.bitsPerSample = 4;
					break;
				case 12:
					format.sampleRate = 8000;
					format.bitsPerSample = 4;
					break;
				default:
					format.sampleRate = 16000;
					format.bitsPerSample = 16;
					break;
				}
			} else {
				format.bitsPerSample = 16;
				format.sampleRate = 16000;
			}
		}

		@Override
		public int callBackProc(long lChannelId_i, ByteArrayHolder ppVoiceData_io,
				long plVoiceDataSize_io) {
			try {
				// Each chunk reopens the file in append mode, so it lands after the header and
				// earlier chunks; dataSize grows only on a successful write, and errors still
				// return 0 so synthesis continues.
				FileOutputStream fos = new FileOutputStream(file, true);
				try {
					fos.write(ppVoiceData_io.arrBytes, 0, (int) plVoiceDataSize_io);
					dataSize = dataSize + ((int) plVoiceDataSize_io);
				} finally {
					fos.close();
				}
			} catch (FileNotFoundException e) {
			}catch (IOException e) {
			}

			return 0;
		}

		class WaveHeaderWriter {

			private String riffId = "RIFF";
			private String waveId = "WAVE";
			private String fmtId = "fmt ";
			private String dataId = "data";

			/**
			 * Writes the 44-byte PCM header at offset 0, replacing only the header and leaving
			 * audio after it; returns false if opening or writing fails.
			 */
			public boolean WriteWaveHeader(File sFile, int nSampleRate,
					short nBitPerSample, int nDataSize) {
				try {

					RandomAccessFile randFile = new RandomAccessFile(sFile, "rw");

					try {
						// The RIFF size counts everything after its own 8 bytes: 36 header bytes
						// plus data, e.g. 32000 data bytes give 32036.
						int chunkSize = nDataSize + 36;
						int subChunkSize1 = 16;
						int subChunkSize2 = nDataSize;
						short format = 1;
						int channelNumber = 1;
						int frameSize = nBitPerSample * channelNumber / 8;
						short waveDataOffset = (short) (frameSize);
						randFile.seek(0);
						randFile.writeBytes(riffId);
						// writeInt and writeShort store big-endian, so each value is byte-swapped
						// first to land little-endian as WAV expects.
						randFile.writeInt(ReversEndian(chunkSize));

						randFile.writeBytes(waveId);

						randFile.writeBytes(fmtId);
						randFile.writeInt(ReversEndian(subChunkSize1));
						randFile.writeShort(ReversEndian_short(format));
						randFile.writeShort(ReversEndian_short((short) 1));

						randFile.writeInt(ReversEndian(nSampleRate));
						// Byte rate is bits × rate × channels / 8, e.g. 16 × 16000 × 1 / 8 =
						// 32000.
						randFile.writeInt(ReversEndian(nBitPerSample
								* nSampleRate * channelNumber / 8));

						randFile.writeShort(ReversEndian_short(waveDataOffset));
						randFile.writeShort(ReversEndian_short(nBitPerSample));

						randFile.writeBytes(dataId);
						randFile.writeInt(ReversEndian(subChunkSize2));

						randFile.close();
					} catch (IOException e) {
						try {
							randFile.close();
						} catch (IOException e2) {
						}
						return false;
					}

					return true;
				} catch (FileNotFoundException e) {
					return false;
				}
			}

			/**
			 * Swaps the two bytes: 16 (0x0010) becomes 0x1000, which writeShort stores as 10 00.
			 */
			public short ReversEndian_short(short sValue) {
				int nLowByte = (sValue >> 8) & 255;
				int nHighByte = (sValue << 8) & 65280;

				return (short) (nHighByte + nLowByte);

			}

			/**
			 * Reverses four bytes: 32000 (0x00007D00) becomes 0x007D0000, stored by writeInt as 00
			 * 7D 00 00; the final & 255 removes sign bits that >> copies in from a high top byte.
			 */
			public int ReversEndian(int nValue) {
				int byte0 = nValue & 255;
				int byte1 = nValue & 65280;
				int byte2 = nValue & 16711680;
				int byte3 = nValue & -16777216;

				return (byte0 << 24) + (byte1 << 8) + (byte2 >> 8)
						+ (byte3 >> 24 & 255);
			}

		}
	}

	class SynthBufferCallback implements OutputVoiceProc {

		RingBuffer buffer = null;
		PlayerListener listener = null;
		AndroidSynthesizer synthesizer = null;

		public int setBuffer(RingBuffer ringBuffer) {
			buffer = ringBuffer;
			return 0;
		}

		@Override
		public int callBackProc(long lChannelId_i, ByteArrayHolder ppVoiceData_io,
				long plVoiceDataSize_io) {
			
            // The engine's thread is held here while paused, polling every 300 ms; interrupts are
            // ignored, so only a status change ends the wait.
            while(getStatus() == TTS_PLAYER_PAUSE)
            {
            	try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
            }  

            // When stopping, the chunk is dropped and the engine is told to stop; otherwise
            // RingBuffer.write blocks while the buffer is full, pacing synthesis to the reader.
            if(getStatus() == TTS_PLAYER_STOPPING)
            {
            	TTSEngine.jtTTSSynthStop(engineParams.nValue);
            }
            else{
            	buffer.write(ppVoiceData_io.arrBytes,
						(int) plVoiceDataSize_io);
            }
		    
			return 0;
		}
		
	}

}
