/*
 * Holds one user's session: ids, session key, phone number, password and kid info, on top of
 * ApiResult's code and message. getInstance rebuilds it from values stored in shared preferences.
 * It does so only when CommonUtils.isLogin reports a login and returns null otherwise, so callers
 * must check for null.
 */
package com.welvatia.duoxue.api;

import android.content.Context;

import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.util.CommonUtils;

public class UserSession extends ApiResult {

	private String uId; // 用户ID
	private String sid;
	private String sessionKey;
	private String phoneNumber; // 受理号码
	private String userPassword;
	private KidInfo kidInfo; // 所管理的孩子信息

	public UserSession(int code, String msg) {
		super(code, msg);
	}

	/**
	 * Starts at code -1, so isOk is false; getInstance never changes the code, so a session
	 * rebuilt from preferences also reports isOk false.
	 */
	public UserSession() {
		this(-1, "");
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * True only when the code equals SUCCESS (10001); any other value, including the default -1,
	 * gives false.
	 */
	@Override
	public boolean isOk() {
		return this.getCode() == ErrorCodes.SUCCESS;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public static UserSession getInstance(Context context) {
		UserSession userSession = null;
		if (CommonUtils.isLogin(context)) {
			userSession = new UserSession();
			userSession.setPhoneNumber(CommonUtils.getValueFromSharedPreference(
					context, "KEY_PHONE_NUM"));
			userSession
					.setUserPassword(CommonUtils.getValueFromSharedPreference(
							context, "KEY_PHONE_PASSWORD"));
			userSession.setSessionKey(CommonUtils
					.getValueFromSharedPreference(context,
							"KEY_SESSION_KEY"));
			userSession.setSid(CommonUtils.getValueFromSharedPreference(
					context, "KEY_SID"));
			userSession.setuId(CommonUtils.getValueFromSharedPreference(context,
					"KEY_UID"));

			// Kid info comes from KidInfoHelper, not from the preference keys above, and is read
			// with the same context.
			userSession.setKidInfo(KidInfoHelper.getUserKidInfo(context));
		}
		return userSession;

	}

	/**
	 * 获取用户电话号码（登录用户）
	 */
	public static String getPhoneNum(Context context) {
		return CommonUtils.getValueFromSharedPreference(context,
				"KEY_PHONE_NUM");
	}

	public KidInfo getKidInfo() {
		return kidInfo;
	}

	public void setKidInfo(KidInfo kidInfo) {
		this.kidInfo = kidInfo;
	}
}
