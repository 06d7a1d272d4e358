/*
 * File helpers: the MD5 of one file as 32 lowercase hex digits, the MD5 of every file in a
 * directory keyed by path with optional recursion, and a byte count taken from a stream. Failures
 * print a stack trace and return null or 0 instead of throwing.
 */
package com.welvatia.duoxue.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {

	/**
	 * @param file
	 * @return 指定文件的md5值
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reads in 1024-byte chunks and feeds only len bytes to the digest, since the last
			// read may fill less of the buffer.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Signum 1 keeps the number positive; the format keeps its leading zeros, 32 hex digits.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return String.format("%032x", bigInt);
	}

	/**
	 * @param file
	 * @param listChild
	 * @return 指定目录下所有文件的MD5值
	 */
	public static Map getDirMD5(File file, boolean listChild) {
		if (!file.isDirectory()) {
			return null;
		}
		Map map = new HashMap();
		String md5;
		File files[] = file.listFiles();
		// listFiles gives null for an unreadable directory; the null check then ends the loop and
		// an empty map is returned.
		for (int i = 0; files != null && i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory() && listChild) {
				// Sub-directories recurse only when listChild is true; otherwise they reach
				// getFileMD5, which returns null for a directory, so they are left out.
				map.putAll(getDirMD5(f, listChild));
			} else {
				md5 = getFileMD5(f);
				if (md5 != null) {
					map.put(f.getPath(), md5);
				}
			}
		}
		return map;
	}

	/**
	 * @param file
	 * @return 指定文件的字节数
	 */
	public static int getFileSize(File file) {
		int size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		try {
			// The size is whatever available() reports on the freshly opened stream; a missing
			// file has already returned 0 above.
			size = fis.available();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}
}
