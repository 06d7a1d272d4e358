/*
 * Serializable message row shown by MessageListActivity, passed in login intents and stored by the
 * local database. It carries the server fields plus createdTime, which is parsed from the key
 * createTime, and a visited flag that from never sets. toString emits the fields as a JSON-like
 * object whose values are all quoted.
 */
package com.welvatia.duoxue.message;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 * 
 */
public class MessageItem extends JsonCasts implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer messageType = 0;// 消息类型
	private Integer sendType = 0;// 推送类型
	private String messageLogo = "";// 消息logo（url）
	private String messageTitle = "";// 消息标题
	private String messageSummary = "";// 消息摘要
	private String messageContent = "";// 消息内容
	private String messageUri = "";// 跳转地址
	private Integer messageRead = 0;// 是否已读

	/**
	 * Read from the JSON key createTime rather than createdTime, and written back by toString
	 * under that same key. The list formats it as yyyy-MM-dd.
	 */
	private long createdTime;// 创建时间

	/**
	 * Local-only flag that from never fills. The list styles a row as read when this is true or
	 * when messageRead is 1.
	 */
	private Boolean visited = false; // 是否已读

	public MessageItem() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public Integer getSendType() {
		return sendType;
	}

	public void setSendType(Integer sendType) {
		this.sendType = sendType;
	}

	public String getMessageLogo() {
		return messageLogo;
	}

	public void setMessageLogo(String messageLogo) {
		this.messageLogo = messageLogo;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageSummary() {
		return messageSummary;
	}

	public void setMessageSummary(String messageSummary) {
		this.messageSummary = messageSummary;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageUri() {
		return messageUri;
	}

	public void setMessageUri(String messageUri) {
		this.messageUri = messageUri;
	}

	public Integer getMessageRead() {
		return messageRead;
	}

	public void setMessageRead(Integer messageRead) {
		this.messageRead = messageRead;
	}

	@Override
	public String toString() {
		return "{\"id\":\"" + id + "\", \"messageType\":\"" + messageType + "\", \"sendType\":\"" + sendType + "\", \"messageLogo\":\"" + messageLogo
				+ "\", \"messageTitle\":\"" + messageTitle + "\", \"messageSummary\":\"" + messageSummary + "\", \"messageContent\":\"" + messageContent
				+ "\", \"messageUri\":\"" + messageUri + "\", \"messageRead\":\"" + messageRead + "\", \"createTime\":\"" + createdTime + "\"}";
	}

	/**
	 * Empty input gives null. A JSONException is printed and also gives null, and obj is assigned
	 * only after the last key is read, so a partly filled item is never returned.
	 */
	public static MessageItem from(String json) {
		if (ViewUtils.isEmpty(json)) {
			return null;
		}
		MessageItem obj = null;
		try {
			JSONObject object = new JSONObject(json);

			MessageItem msg = new MessageItem();
			msg.setId(castInteger(object, "id"));
			msg.setMessageContent(castString(object, "messageContent"));
			msg.setMessageLogo(castString(object, "messageLogo"));
			msg.setMessageRead(castInteger(object, "messageRead"));
			msg.setMessageSummary(castString(object, "messageSummary"));
			msg.setMessageTitle(castString(object, "messageTitle"));
			msg.setMessageType(castInteger(object, "messageType"));
			msg.setMessageUri(castString(object, "messageUri"));
			msg.setSendType(castInteger(object, "sendType"));
            msg.setCreatedTime(castLong(object, "createTime"));
			obj = msg;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public Boolean getVisited() {
		return visited;
	}

	public void setVisited(Boolean visited) {
		this.visited = visited;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
