package com.welvatia.duoxue.my;

import com.welvatia.duoxue.api.ApiClient2;

import org.json.JSONObject;

/**
 * Refreshes the logged-in user's kid info from the server, then posts what 1, also after a
 * failure, so that the account page leaves its loading state.
 */
class MyAccountLoadTask implements Runnable {
	final MyAccountActivity activity;

	MyAccountLoadTask(MyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject data = new JSONObject();
			data.put("time", System.currentTimeMillis());
			ApiClient2.getUserKids(data, activity, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
