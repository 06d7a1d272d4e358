package com.welvatia.duoxue.payment;

import android.content.DialogInterface;
import android.view.View;

/**
 * The confirm button of the refund dialog: opens the refund request screen.
 */
class OrderInfoClickListener implements DialogInterface.OnClickListener {
	final OrderInfoActivity activity;
	final View anchorView;

	OrderInfoClickListener(OrderInfoActivity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startRefundRequest(anchorView);
	}
}
