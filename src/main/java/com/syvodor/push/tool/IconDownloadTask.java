package com.syvodor.push.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stores the rich-media icon of a notification (handler.imageUrl) in ZYDownLoad/pic/, the cache
 * MessageHandler reads.
 */
class IconDownloadTask implements Runnable {
	final MessageHandler handler;

	IconDownloadTask(MessageHandler handler) {
		this.handler = handler;
	}

	static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		if (c.getResponseCode() != 200) {
			c.disconnect();
			return null;
		}
		InputStream in = c.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	@Override
	public void run() {
		try {
			String url = handler.imageUrl;
			byte[] bytes = fetch(url);
			if (bytes == null)
				return;
			File file = new File(PushUtil.getOrCreateSdDir(AppConstants.RICH_DOWN_DIR), url.substring(url.lastIndexOf('/') + 1));
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			Logger.warn("Log", "icon download: " + e);
		}
	}
}
