package com.syvodor.push.providers;

import android.net.Uri;

import java.io.File;

/**
 * What to download, where to, and its title.
 */
public class DownloadRequest {
	final Uri uri;
	File destination;
	String title;
	boolean showNotification = true;

	public DownloadRequest(Uri uri) {
		this.uri = uri;
	}

	public DownloadRequest setDestination(File dir, String fileName) {
		destination = new File(dir, fileName);
		return this;
	}

	public DownloadRequest setShowNotification(boolean show) {
		showNotification = show;
		return this;
	}

	public DownloadRequest setTitle(String title) {
		this.title = title;
		return this;
	}
}
