package com.syvodor.push.bean;

/**
 * One frame from the push server: its command, and for a push ("s") its type, message id
 * (backFlag) and target appkey. The content is always text.
 */
public class MessageBean {
	private final String command;
	private final String content;
	private final int type;
	private final String backFlag;
	private final String appKey;

	public MessageBean(String command, String content, int type, String backFlag, String appKey) {
		this.command = command;
		this.content = content;
		this.type = type;
		this.backFlag = backFlag;
		this.appKey = appKey;
	}

	public String getCommand() {
		return command;
	}

	public Object getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getBackFlag() {
		return backFlag;
	}

	public String getAppKey() {
		return appKey;
	}
}
