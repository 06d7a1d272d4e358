package com.welvatia.duoxue.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The photos picked for one comment or post (at most 9): their file paths, the bitmaps decoded so
 * far, and the index of the next path to decode.
 */
public class ImageStore {
	public static ArrayList<String> bitmapAddressArray = new ArrayList<String>();
	public static ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	public static int currentIndex = 0;

	/** Longest side of a decoded photo. */
	private static final int MAX_SIDE = 1000;

	/**
	 * Decodes the file, halving its size until both sides fit MAX_SIDE. An unreadable file gives
	 * null, so the loaders move on instead of retrying the same path.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return decode(path, MAX_SIDE);
	}

	static Bitmap decode(String path, int maxSide) {
		if (path == null || !new File(path).canRead()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
