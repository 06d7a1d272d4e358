package com.syvodor.push.bean;

import java.io.Serializable;

/**
 * A rich-media file of a push: type "1" picture, "2" audio, "3" video; size in KB; status "1"
 * when its download is done, "2" or "3" when it failed or was cancelled.
 */
public class DownloadBean2 implements Serializable {
	private final String fileName, url, title, type;
	private String fileSize, status = "0";

	public DownloadBean2(NotificationInfo info) {
		this.fileName = info.getFileName();
		this.url = info.getUrl();
		this.title = info.getTitle();
		this.type = info.getStyle();
		this.fileSize = info.getFileSize();
	}

	public String getFileName() { return fileName; }
	public String getUrl() { return url; }
	public String getTitle() { return title; }
	public String getType() { return type; }
	public String getFileSize() { return fileSize; }
	public void setFileSize(String fileSize) { this.fileSize = fileSize; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
