/*
 * Posted to the UI thread through a view, it shows the download-error toast using the owning
 * UpdateDialog's context.
 */
package com.welvatia.duoxue.update;

import android.widget.Toast;

import com.welvatia.duoxue.R;

class DownloadErrorNotifier implements Runnable {
	final DownloadTask task;
	DownloadErrorNotifier(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.updateDialog.context, R.string.downloading_error, Toast.LENGTH_LONG).show();
	}
}
