/*
 * Main-thread handler for the coupon screen. Message 1 carries the list loaded by
 * CouponLoadRunnable and replaces the adapter's data with it.
 */
package com.welvatia.duoxue.payment;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.welvatia.duoxue.model.Coupon;

class CouponListHandler extends Handler {
	final CouponListActivity activity;

	CouponListHandler(CouponListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 刷新优惠券列表
			ArrayList<Coupon> couponList = null;
			if (msg.obj != null) {
				couponList = (ArrayList<Coupon>) msg.obj;
			}
			activity.adapter.setData(couponList);
			break;

		default:
			break;
		}
	}
}
