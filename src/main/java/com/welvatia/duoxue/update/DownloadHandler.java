/*
 * Applies DownloadTask's messages on the thread it was created on: what 1 copies progress, sizes
 * and a percentage into the dialog's views; what 2 closes the dialog and starts the install.
 */
package com.welvatia.duoxue.update;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.R;

class DownloadHandler extends Handler{
	final UpdateDialog updateDialog;
	DownloadHandler(UpdateDialog updateDialog) {
		this.updateDialog = updateDialog;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 更新进度
		case 1:
			updateDialog.progressBar.setProgress(updateDialog.progress);
			updateDialog.detailText.setText(String.format("%.2f", updateDialog.downloadedMb)
                    + updateDialog.context.getResources().getString(R.string.down_prefix) + String.format("%.2f",
                    updateDialog.totalMb) + updateDialog.context.getResources().getString(R.string.down_post));
			// The tiny addend keeps the division defined when totalMb is 0; 2.5 of 10 MB gives
			// 24.999…, truncated to 24.
			int value = (int) (updateDialog.downloadedMb * 100 / (updateDialog.totalMb + 0.00001));
			updateDialog.percentText.setText(value + updateDialog.context.getResources().getString(R.string.finish_end));
			break;
		// 下载完成
		case 2:
			updateDialog.progressDialog.dismiss();
			updateDialog.installApk();
			break;
		default:
			break;
		}
	}
}
