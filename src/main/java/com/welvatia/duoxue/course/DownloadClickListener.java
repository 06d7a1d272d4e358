/*
 * Shows a download dialog for the update URL of the VersionInfo captured at construction, using
 * the fragment's context.
 */
package com.welvatia.duoxue.course;

import android.view.View;

import com.welvatia.duoxue.update.UpdateDialog;
import com.welvatia.duoxue.update.VersionInfo;

class DownloadClickListener implements View.OnClickListener {
	final HomePageFragment fragment;
	final VersionInfo updateInfo;

	DownloadClickListener(HomePageFragment fragment, VersionInfo updateInfo) {
		this.fragment = fragment;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built on every click.
		new UpdateDialog(fragment.context, updateInfo.getUpdateUrl()).showDownloadDialog();
	}
}
