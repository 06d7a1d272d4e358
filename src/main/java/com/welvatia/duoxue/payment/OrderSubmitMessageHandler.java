package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * Takes the result of the order request (what 1): an accepted order goes on to payment with the
 * price the form showed; otherwise the form stays with a tip.
 */
class OrderSubmitMessageHandler extends Handler {
	final OrderSubmitActivity activity;

	OrderSubmitMessageHandler(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Order order = (Order) msg.obj;
		if (order == null) {
			ViewUtils.showTips(activity.findViewById(R.id.submit), "提交订单失败，请检查网络");
		} else if (order.getRspCode().getCode() == 10001) {
			order.setTotalPrice(activity.product.getDiscountPrice() * activity.quantity);
			order.setPayPrice(OrderNumberTextWatcher.totalPrice(activity));
			Intent intent = new Intent(activity, PaymentSubmitActivity.class);
			intent.putExtra("KEY_ORDER_OBJECT", order);
			activity.startActivity(intent);
			activity.finish();
		} else {
			ViewUtils.showTips(activity.findViewById(R.id.submit), ErrorCodes.descFor(order.getRspCode()));
		}
	}
}
