package com.welvatia.duoxue.model;

import java.io.Serializable;

import com.welvatia.duoxue.api.ErrorCodes;

/**
 * The code and message of a backend answer. Only ErrorCodes.SUCCESS (10001) counts as ok.
 */
public class ApiResult implements Serializable {
	private static final long serialVersionUID = 3196274407265018253L;

	private int code;
	private String msg;

	public ApiResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isOk() {
		return code == ErrorCodes.SUCCESS;
	}
}
