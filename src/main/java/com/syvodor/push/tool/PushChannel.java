package com.syvodor.push.tool;

/**推送通道*/
public enum PushChannel {
	BAIDU("1"), 
	GOOGLE("2"),
	GPS("3");
	
	/**
	 * Fixed per constant; method() returns it unchanged.
	 */
	private String code;
	
	PushChannel(String code) {
		this.code = code;
	}

	public final String method() {
		return code;
	}
}
