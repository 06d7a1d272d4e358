/*
 * Cancel button of the download dialog: dismisses it and sets UpdateDialog.cancelled, which
 * DownloadTask checks after each chunk.
 */
package com.welvatia.duoxue.update;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener{
	final UpdateDialog dialog;
	CancelDownloadListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		//标记取消下载
		this.dialog.cancelled = true;
		return;
	}
}
