package com.welvatia.duoxue.webimage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * On-disk image cache by URL, as PNG files in "images" under the app's temporary directory
 * (Android sets java.io.tmpdir to the app's cache directory).
 */
public class ImageFileCache {
	private static ImageFileCache instance;
	private final File dir = new File(System.getProperty("java.io.tmpdir"), "images");

	public static synchronized ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	private File fileOf(String url) {
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".png");
	}

	/** null when the image is not on disk. */
	public Bitmap getImage(String url) {
		File file = fileOf(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(fileOf(url))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
