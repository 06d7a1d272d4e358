package com.welvatia.duoxue.model;

import java.io.Serializable;

/**
 * An activity (event) of a school: title, host, times in milliseconds, places and seats.
 */
public class ActivityInfo2 implements Serializable {
	private static final long serialVersionUID = 2840519364708741120L;

	private long activityId;
	private String activityName;
	private String hostName;
	private String activityDes;
	private String headImageUrl;
	private String schoolGps;
	private String contactPhone;
	private String address;
	private String leftDays;
	private int actCount;
	private int actNowCount;
	private int visitedCount;
	private long startTime;
	private long endTime;
	private AddressList addrList;

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getActivityDes() {
		return activityDes;
	}

	public void setActivityDes(String activityDes) {
		this.activityDes = activityDes;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getSchoolGps() {
		return schoolGps;
	}

	public void setSchoolGps(String schoolGps) {
		this.schoolGps = schoolGps;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLeftDays() {
		return leftDays;
	}

	public void setLeftDays(String leftDays) {
		this.leftDays = leftDays;
	}

	public int getActCount() {
		return actCount;
	}

	public void setActCount(int actCount) {
		this.actCount = actCount;
	}

	public int getActNowCount() {
		return actNowCount;
	}

	public void setActNowCount(int actNowCount) {
		this.actNowCount = actNowCount;
	}

	public int getVisitedCount() {
		return visitedCount;
	}

	public void setVisitedCount(int visitedCount) {
		this.visitedCount = visitedCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public AddressList getAddrList() {
		return addrList;
	}

	public void setAddrList(AddressList addrList) {
		this.addrList = addrList;
	}
}
