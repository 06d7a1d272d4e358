/*
 * Confirm button handler for the coupon list. It returns the selected coupon to the calling
 * screen, or shows a tip and stays open when nothing is selected.
 */
package com.welvatia.duoxue.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.model.Coupon;
import com.welvatia.duoxue.util.ViewUtils;

class CouponConfirmClickListener implements View.OnClickListener {
	final CouponListActivity activity;

	CouponConfirmClickListener(CouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 确认优惠券结果，传回给请求方
		Coupon selectCoupon = activity.adapter.getSelectedCoupon();
		if (selectCoupon != null) {
			Intent dataIntent = new Intent();
			// CouponLoadRunnable reads this same key to mark the coupon that was already chosen,
			// so a caller can pass this result straight back in.
			dataIntent.putExtra(
					"EXTRA_COUPON_OBJECT", selectCoupon);
			activity.setResult(Activity.RESULT_OK, dataIntent);
			activity.finish();
		} else { // 未选择优惠券
			ViewUtils.showTips(activity.couponList, "请选择一个代金券");
		}
	}
}
