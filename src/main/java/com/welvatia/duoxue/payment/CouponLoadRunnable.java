/*
 * Reads the coupon list passed in the screen's intent, flags the coupon the caller had already
 * chosen, and posts the list to CouponListHandler as message 1.
 */
package com.welvatia.duoxue.payment;

import android.os.Message;

import java.util.ArrayList;

import org.apache.http.ParseException;

import com.welvatia.duoxue.model.Coupon;

class CouponLoadRunnable implements Runnable {
	final CouponListActivity activity;

	CouponLoadRunnable(CouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 从意图中获取优惠券信息列表
		ArrayList<Coupon> couponList = null;
		try {
			couponList = (ArrayList<Coupon>) activity.getIntent().getSerializableExtra(
					"EXTRA_COUPON_LIST");
			if (couponList != null) {
				// 判断当前已选中的优惠券是否为列表优惠券，需标识为选中状态
				Object selectedObject = activity.getIntent().getExtras().get(
						"EXTRA_COUPON_OBJECT");
				if (selectedObject != null) {
					// Coupons are matched by id, and the loop stops at the first hit, so at most
					// one coupon is flagged.
					for (Coupon couponInList : couponList) {
						if (((Coupon) selectedObject).getCouponId() == couponInList.getCouponId()) {
							couponInList.setSelected(true);
							break;
						}
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			// 通知刷新优惠券列表
			Message cacheCouponMsg = activity.handler
					.obtainMessage(1,
							couponList);
			activity.handler.sendMessage(cacheCouponMsg);
		}
	}

}
