package com.syvodor.push.providers.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvodor.push.providers.DownloadManager;

/**
 * Starts the download service again (after a restart or a network change) while downloads run.
 */
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.hasRunning())
			context.startService(new Intent(context, DownloadService.class));
	}
}
