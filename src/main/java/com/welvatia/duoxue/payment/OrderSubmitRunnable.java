package com.welvatia.duoxue.payment;

import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.model.Order;

/**
 * Sends the order and posts the returned Order, or null when the request failed, as what 1.
 */
class OrderSubmitRunnable implements Runnable {
	final OrderSubmitActivity activity;
	final String contactName;
	final String contactPhone;
	final int gender;

	OrderSubmitRunnable(OrderSubmitActivity activity, String contactName, String contactPhone, int gender) {
		this.activity = activity;
		this.contactName = contactName;
		this.contactPhone = contactPhone;
		this.gender = gender;
	}

	@Override
	public void run() {
		Order order = null;
		try {
			order = ApiClient2.requestCourseOrder(activity, UserSession.getInstance(activity), activity.product,
					activity.selectedCoupon, contactName, contactPhone, gender, activity.courseInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(1, order));
	}
}
