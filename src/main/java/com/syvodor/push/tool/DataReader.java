package com.syvodor.push.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Reads a private file (the one LogFileWriter writes); null when it is absent.
 */
public class DataReader {
	private final Context context;
	private final String fileName;

	public DataReader(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	public String read() {
		try (FileInputStream in = context.openFileInput(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
