package com.welvatia.duoxue.payment;

import org.json.JSONObject;

import com.welvatia.duoxue.PageLoading;
import com.welvatia.duoxue.api.ApiClient2;

/**
 * Fetches the kid options (labels, allowSkip) and the user's stored kid, and the course types that
 * the course-type picker lists when no screen has loaded them yet, then posts what 1, also after a
 * failure, so that the form leaves its loading state.
 */
class KidInfoLoadRunnable implements Runnable {
	final KidInfoEditActivity activity;

	KidInfoLoadRunnable(KidInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject data = new JSONObject();
			data.put("time", System.currentTimeMillis());
			ApiClient2.getUserKids(data, activity, true);
			PageLoading.getCourseCategory(activity);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
