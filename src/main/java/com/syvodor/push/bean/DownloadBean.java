package com.syvodor.push.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An app offered for download by a push (an entry of downResult): its name, package and apk url,
 * and the state of its download ("0" downloading, "1" downloaded, "2" installed).
 */
public class DownloadBean implements Serializable {
	private final String name, url, packageName;
	private String downloadTime, status = "0";
	private boolean handled;

	public DownloadBean(String name, String url, String packageName) {
		this.name = name;
		this.url = url;
		this.packageName = packageName;
	}

	/** An entry of a push's downResult: {name, url, packageName}. */
	public static DownloadBean fromJson(JSONObject o) {
		return new DownloadBean(o.optString("name"), o.optString("url"), o.optString("packageName"));
	}

	public String getName() { return name; }
	public String getUrl() { return url; }
	public String getPackageName() { return packageName; }
	public String getDownloadTime() { return downloadTime; }
	public void setDownloadTime(String downloadTime) { this.downloadTime = downloadTime; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public boolean isHandled() { return handled; }
	public void setHandled(boolean handled) { this.handled = handled; }
}
