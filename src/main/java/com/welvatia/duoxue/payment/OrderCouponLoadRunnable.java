package com.welvatia.duoxue.payment;

/**
 * Loads the coupons usable for the order's product and posts them (or null) as what 1.
 */
class OrderCouponLoadRunnable implements Runnable {
	final OrderSubmitActivity activity;

	OrderCouponLoadRunnable(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendMessage(activity.handler.obtainMessage(1, activity.requestCouponList()));
	}
}
