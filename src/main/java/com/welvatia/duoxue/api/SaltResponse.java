/*
 * An ApiResult that also carries sid, exist and salt; the no-argument constructor starts with code
 * -1 and an empty message, the code ErrorCodes names SERVER_EXCEPTION.
 */
package com.welvatia.duoxue.api;

import com.welvatia.duoxue.model.ApiResult;

public class SaltResponse extends ApiResult {

	public SaltResponse(int code, String msg) {
		super(code, msg);
	}

	public SaltResponse() {
		this(-1, "");
	}

	private String sid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	private int exist;

	public int getExist() {
		return exist;
	}

	public void setExist(int exist) {
		this.exist = exist;
	}

	private String salt;

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

}
