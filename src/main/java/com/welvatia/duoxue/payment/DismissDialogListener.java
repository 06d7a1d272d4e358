/*
 * Dialog button listener that takes no action of its own; onClick never reads the stored activity.
 */
package com.welvatia.duoxue.payment;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final OrderInfoActivity activity;

	DismissDialogListener(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
