/*
 * Engine output callback that appends each buffer's filled bytes to TTSDemo.pcm in external
 * storage, so audio from every call, and from earlier runs, builds up in one raw PCM file.
 */
package com.velvalia.audio;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.velvalia.ejtts.ByteArrayHolder;
import com.velvalia.ejtts.OutputVoiceProc;

//音频输出到文件回调
class PcmFileCallback implements OutputVoiceProc {

	public int callBackProc(long handle, ByteArrayHolder NPBuffer, long nTextSize) {
		FileOutputStream  output = null;
		File file = new File(Environment.getExternalStorageDirectory(), "TTSDemo.pcm");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			// The file is opened in append mode and closed on each call. I/O errors are printed
			// and 0 is still returned.
			output = new FileOutputStream(file, true);
			output.write(NPBuffer.arrBytes, 0, (int)nTextSize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			
		return 0;
	}

}
