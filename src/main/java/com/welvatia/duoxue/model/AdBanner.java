package com.welvatia.duoxue.model;

import java.io.Serializable;

/**
 * A home page banner ad. adType: 0 web page (pageUrl), 1 course (itemId), 2 activity (itemId).
 */
public class AdBanner implements Serializable {
	private static final long serialVersionUID = -4047215530233716127L;

	private String imageUrl;
	private int adId;
	private long createTime;
	private int adType;
	private int itemId;
	private int needLogin;
	private String title;
	private String des;
	private String pageUrl;
	private int isShared = -1;

	public AdBanner(String imageUrl, int adId, long createTime) {
		this.imageUrl = imageUrl;
		this.adId = adId;
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public int getIsShared() {
		return isShared;
	}

	/** null (no value) reads back as -1. */
	public void setIsShared(Integer isShared) {
		this.isShared = (isShared == null) ? -1 : isShared;
	}
}
