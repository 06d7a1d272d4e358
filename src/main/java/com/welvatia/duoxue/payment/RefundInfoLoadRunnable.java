package com.welvatia.duoxue.payment;

import com.welvatia.duoxue.api.ApiClient;

/**
 * Loads the refund types and reasons into AppState, then posts what 1, also after a failure so
 * that the screen leaves its loading state.
 */
class RefundInfoLoadRunnable implements Runnable {
	final RefundRequestActivity activity;

	RefundInfoLoadRunnable(RefundRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ApiClient.requestRefundInfo(activity);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
