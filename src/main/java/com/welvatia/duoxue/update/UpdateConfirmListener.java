/*
 * Positive button of the update notice: dismisses it, then opens the download dialog, which starts
 * the download.
 */
package com.welvatia.duoxue.update;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener{
	final UpdateDialog dialog;
	UpdateConfirmListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.dialog.showDownloadDialog();
	}
}
