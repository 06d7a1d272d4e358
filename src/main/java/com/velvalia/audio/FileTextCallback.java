/*
 * Feeds text to the engine from a file. open creates the file if absent and opens a stream on it.
 * Each callBackProc reads up to 1024 bytes into a new array and reports it with its length, or
 * length 0 at end of file or with no open stream.
 */
package com.velvalia.audio;

import com.velvalia.ejtts.ByteArrayHolder;
import com.velvalia.ejtts.InputTextProc;
import com.velvalia.ejtts.LongHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 读取文件类
 */

class FileTextCallback implements InputTextProc {
	public static int nCount = 0;

	private FileInputStream inputStream = null;

	public int open(String fileName) {
		File f = new File(fileName);
		try {
			// Creating first means a missing file gives empty input instead of failing to open.
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			
		}

		try {
			inputStream = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

		}

		return 0;
	}

	public int close() {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {

		}

		return 0;
	}

	@Override
	public int callBackProc(ByteArrayHolder arr, LongHolder len) {
		int nLen = 0;
		byte[] bLen = new byte[1024];
		if (inputStream == null) {
			len.nValue = 0;
			return 0;
		}
		try {
			nLen = inputStream.read(bLen);
			if (nLen > 0){
				arr.arrBytes = bLen;
				len.nValue = nLen;
			}
			else{
				len.nValue = 0;
			}
		} catch (IOException e) {

		}
		return 0;
	}
}
