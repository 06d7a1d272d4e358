package com.welvatia.duoxue.images;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Reads the phone's images from the MediaStore, grouped by album. */
public class ImageHelper {
	private static final ImageHelper helper = new ImageHelper();

	private ContentResolver resolver;

	public static ImageHelper getHelper() {
		return helper;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/** Album name to its images, newest first; empty when the store can't be read. */
	public LinkedHashMap<String, ArrayList<ImageItem>> getImageBuckets() {
		LinkedHashMap<String, ArrayList<ImageItem>> buckets = new LinkedHashMap<String, ArrayList<ImageItem>>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return buckets;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				String bucket = cursor.getString(2);
				if (bucket == null) {
					bucket = "";
				}
				ArrayList<ImageItem> list = buckets.get(bucket);
				if (list == null) {
					list = new ArrayList<ImageItem>();
					buckets.put(bucket, list);
				}
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return buckets;
	}
}
