package com.welvatia.duoxue.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * Keeps the quantity within MIN_ORDER_COUNT..MAX_ORDER_COUNT and the total price in step with it:
 * unit price times quantity, less the chosen coupon.
 */
class OrderNumberTextWatcher implements TextWatcher {
	final OrderSubmitActivity activity;

	OrderNumberTextWatcher(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			return; // the user is typing a new number
		}
		int number = ViewUtils.str2Int(s.toString());
		int clamped = Math.max(OrderSubmitActivity.MIN_ORDER_COUNT, Math.min(OrderSubmitActivity.MAX_ORDER_COUNT, number));
		if (clamped != number) {
			ViewUtils.setText(activity.numberEdit, "" + clamped); // comes back here once
			return;
		}
		activity.quantity = number;
		ViewUtils.setText((TextView) activity.findViewById(R.id.order_total_price), totalPrice(activity) + "元");
	}

	static int totalPrice(OrderSubmitActivity activity) {
		int coupon = activity.selectedCoupon == null ? 0 : activity.selectedCoupon.getCouponPrice();
		return activity.product.getDiscountPrice() * activity.quantity - coupon;
	}
}
