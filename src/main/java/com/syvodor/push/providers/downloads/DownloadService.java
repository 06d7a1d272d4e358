package com.syvodor.push.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvodor.push.providers.DownloadManager;

/**
 * Keeps the push client's process up while its downloads run, and stops when none is left.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread("push-download-service") {
			@Override
			public void run() {
				do {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						return;
					}
				} while (DownloadManager.hasRunning());
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
