/*
 * Runs on the thread UpdateDialog.startDownload starts, streaming downloadUrl into duoxue.apk
 * under cacheDir. After each read it updates the shared progress fields and sends what 1 to the
 * handler; end of stream sends what 2. The cancelled flag, checked between reads, ends the loop
 * without what 2. Any failure is logged and an error toast is posted to the UI thread.
 */
package com.welvatia.duoxue.update;

import com.welvatia.duoxue.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务
 */
class DownloadTask implements Runnable {
	final UpdateDialog updateDialog;
	DownloadTask(UpdateDialog dialog) {
		this.updateDialog = dialog;
	}
	@Override
	public void run() {
		try {
			URL url = new URL(updateDialog.downloadUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
			conn.connect();
			int length = conn.getContentLength();
			// Total size comes from Content-Length: 5,242,880 bytes gives 5.0 MB.
			updateDialog.totalMb = length / 1024f / 1024f;
			InputStream is = conn.getInputStream();
			try {

			File file = updateDialog.cacheDir;
			if (!file.exists()) {
				// mkdir creates only the last directory, so the app cache directory must already
				// exist.
				file.mkdir();
			}
			// The same file name is reused, so each download overwrites the previous one.
			File ApkFile = new File(updateDialog.cacheDir, "duoxue.apk");
			
			FileOutputStream fos = new FileOutputStream(ApkFile);
			try {

			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numRead = is.read(buf);
				count += numRead;
				updateDialog.downloadedMb = count / 1024f / 1024f;

				// Whole percent from bytes: 2,621,440 of 5,242,880 gives 50.
				updateDialog.progress = (int) (((float) count / length) * 100);
				// 更新进度
				updateDialog.handler.sendEmptyMessage(1);
				// read returns -1 at end of stream, which ends the loop and triggers the install.
				if (numRead <= 0) {
					// 下载完成通知安装
					updateDialog.handler.sendEmptyMessage(2);
					break;
				} else {
					fos.write(buf, 0, numRead);
				}
			} while (!updateDialog.cancelled);// 点击取消就停止下载.

			} finally {
				fos.close();
			}
			} finally {
				is.close();
			}
			} finally {
				conn.disconnect();
			}

		} catch (Exception e) {
			CommonUtils.logd("load apk file fail" + e);
			// Posting through detailText runs the toast on the UI thread instead of this worker
			// thread.
			updateDialog.detailText.post(new DownloadErrorNotifier(this));
		}
	}
}
