package com.welvatia.duoxue.payment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.course.coupon.CouponList;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * Takes the loaded coupon list (what 1): the coupon row offers the list when it holds any, then
 * the kid block is refreshed and shows the stored kid.
 */
class OrderSubmitRefreshHandler extends Handler {
	final OrderSubmitActivity activity;

	OrderSubmitRefreshHandler(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		activity.couponList = (CouponList) msg.obj;
		if (activity.selectedCoupon == null) {
			boolean any = activity.couponList != null && activity.couponList.size() > 0;
			ViewUtils.setText((TextView) activity.findViewById(R.id.order_price_off),
					any ? activity.couponList.size() + "张代金券可用" : "无可用代金券");
			activity.findViewById(R.id.order_me_arrow).setVisibility(any ? View.VISIBLE : View.GONE);
		}
		activity.kidsConfigView.update();
		activity.kidsConfigView.updateByLoginInfo();
	}
}
