package com.syvodor.push.tool;

import com.syvodor.push.bean.MessageBean;

import org.json.JSONObject;

/**
 * Parses one frame, "&lt;zy&gt;{json}&lt;/zy&gt;" (README, "Push wire format"); null for junk.
 */
public class MessageParser {

	public static MessageBean parse(String frame) {
		try {
			String text = frame.trim();
			if (!text.startsWith(PushClient.START_TAG) || !text.endsWith(PushClient.END_TAG))
				return null;
			JSONObject body = new JSONObject(text.substring(PushClient.START_TAG.length(),
					text.length() - PushClient.END_TAG.length()));
			if (!body.has("cmd"))
				return null;
			return new MessageBean(body.getString("cmd"), body.optString("content", null),
					body.optInt("type"), body.optString("flag"), body.optString("appkey"));
		} catch (Exception e) {
			return null;
		}
	}
}
