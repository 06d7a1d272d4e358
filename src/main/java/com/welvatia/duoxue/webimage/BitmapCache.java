package com.welvatia.duoxue.webimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory image cache by URL, holding up to an eighth of the heap.
 */
public class BitmapCache {
	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
