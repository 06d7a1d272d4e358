/*
 * Applies background results to the order detail screen. Message what 1 carries a loaded order or
 * null, and what 2 carries the result of paying the school. Each branch ends by calling
 * showRootView.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.util.ViewUtils;

class OrderInfoHandler extends Handler {

	final OrderInfoActivity activity;

	OrderInfoHandler(OrderInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// A null order means the load failed; the scroll view is then not made visible here,
			// and only a tip is shown.
			if (msg.obj != null) {
				activity.order = (Order) msg.obj;
				activity.bindHeadItem();
				activity.bindOrderInfo();
				activity.findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
			} else {
				ViewUtils.showTips(activity.findViewById(R.id.scrollView1), "加载失败");
			}
			activity.showRootView();
			break;
		case 2:
			ApiResult result = (ApiResult) msg.obj;
			// Only code 10001 takes the success path; any other code, including the -1 default
			// from the request task, shows the text from ErrorCodes.
			if (result.getCode() == 10001) {
				ViewUtils.showTips(activity.findViewById(R.id.scrollView1),
						"成功付款给机构");
				Intent intent = new Intent();
				activity.order.setOrderStatusDes("交易完成");
				intent.putExtra("KEY_ORDER_OBJECT", activity.order);
				// RESULT_CODE_PAY_SCHOOL passes the order, marked complete, back to the screen that
				// opened this one.
				activity.setResult(OrderInfoActivity.RESULT_CODE_PAY_SCHOOL, intent);
				// The status changes after setResult but before updateRefundButtons runs.
				activity.order.setOrderStatus(4);
				activity.updateRefundButtons();
				TextView view = (TextView) activity
						.findViewById(R.id.order_info_status);
				ViewUtils.setText(view, "交易完成");

			} else {
				ViewUtils.showTips(activity.findViewById(R.id.scrollView1),
						ErrorCodes.descFor(result));
			}
			activity.showRootView();
			break;
		}

	}

}
