package com.welvatia.duoxue.images;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The upload copies of picked photos: one JPEG per photo in a folder of its own, apart from the
 * camera originals in yxjx/.
 */
public class ImageFileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/yxjx_upload/";

	/** Writes the bitmap to SDPATH + name + ".JPEG"; a null bitmap or a write error writes nothing. */
	public static void saveBitmap(Bitmap bm, String name) {
		if (bm == null) {
			return;
		}
		File dir = new File(SDPATH);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Removes the files in SDPATH. */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
