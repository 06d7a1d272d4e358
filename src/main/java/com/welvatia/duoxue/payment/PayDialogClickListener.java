package com.welvatia.duoxue.payment;

import android.content.DialogInterface;
import android.view.View;

class PayDialogClickListener implements android.content.DialogInterface.OnClickListener {
	
	final OrderInfoActivity activity;
	final View anchorView;
	
	PayDialogClickListener(OrderInfoActivity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button wired to this listener starts the school payment; which is ignored.
		activity.runSchoolPayment(anchorView);
	}
}
