package com.syvodor.push.receiver;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil;

import org.json.JSONObject;

/**
 * Runs beside RemindCheckTask2: notes when the server was asked, and when the server gave no
 * answer within 15 s, checks the stored reminder locally.
 */
final class RemindCheckTask implements Runnable {
	final CheckConnectRecevier receiver;

	RemindCheckTask(CheckConnectRecevier receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(15000L);
			PushUtil.saveStringStore(receiver.context, AppConstants.REMIND_LAST_TIME_CONNECT_SERVICE,
					"" + System.currentTimeMillis());
			if (!AppConstants.IS_SUCCESS_GET_REMIND_RESULT) {
				JSONObject json = new JSONObject(PushUtil.getStringValue(receiver.context,
						AppConstants.OPEN_REMIND_MESSAGE_NAME));
				long due = System.currentTimeMillis() - json.getLong("openTime")
						- Integer.parseInt(json.getString("days")) * 86400000L;
				receiver.remindIfDue(json, due);
			}
		} catch (Exception e) {
		}
	}
}
