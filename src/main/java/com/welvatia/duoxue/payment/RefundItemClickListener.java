/*
 * Toggles the checked flag of a clicked refund reason and redraws the list. Unlike the coupon
 * list, several reasons can be checked at once.
 */
package com.welvatia.duoxue.payment;

import android.view.View;
import android.widget.AdapterView;

class RefundItemClickListener implements AdapterView.OnItemClickListener {
	final RefundRequestActivity activity;

	RefundItemClickListener(RefundRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击选项时，切换选中与非选中状态
		Boolean isChecked = activity.reasonAdapter.getCheckStatus().get(position);
		// The flag list is indexed by click position, so it must hold one entry for each reason
		// row.
		activity.reasonAdapter.getCheckStatus().set(position, !isChecked);
		activity.reasonAdapter.notifyDataSetInvalidated();
	}
}
