package com.welvatia.duoxue.my;

import com.welvatia.duoxue.api.ApiClient2;

import org.json.JSONObject;

/**
 * Refreshes the logged-in user's kid info from the server, then posts what 1, also after a
 * failure, so that the page leaves its loading state.
 */
class MyPageLoadTask implements Runnable {
	final MyPageFragment fragment;

	MyPageLoadTask(MyPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			JSONObject data = new JSONObject();
			data.put("time", System.currentTimeMillis());
			ApiClient2.getUserKids(data, fragment.context, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			fragment.updateHandler.sendEmptyMessage(1);
		}
	}
}
