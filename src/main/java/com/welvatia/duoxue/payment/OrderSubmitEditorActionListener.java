package com.welvatia.duoxue.payment;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The IME action of the phone field, the last field of the form, closes the keyboard.
 */
class OrderSubmitEditorActionListener implements TextView.OnEditorActionListener {
	final OrderSubmitActivity activity;

	OrderSubmitEditorActionListener(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.hideKeyboard(v);
		return true;
	}
}
