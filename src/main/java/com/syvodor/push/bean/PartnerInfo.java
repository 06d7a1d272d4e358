package com.syvodor.push.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The apps that share this device's push connection: whether this one holds it, its service code,
 * code to package, package to pending message, package to appkey.
 */
public class PartnerInfo implements Serializable {
	private boolean main;
	private String serviceCode;
	private HashMap<String, String> packageMap = new HashMap<String, String>();
	private final HashMap<String, String> messageMap = new HashMap<String, String>();
	private final HashMap<String, String> appKeyMap = new HashMap<String, String>();

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public Map<String, String> getPackageMap() {
		return packageMap;
	}

	public void setPackageMap(HashMap<String, String> packageMap) {
		this.packageMap = packageMap;
	}

	public Map<String, String> getMessageMap() {
		return messageMap;
	}

	public HashMap getAppKeyMap() {
		return appKeyMap;
	}
}
