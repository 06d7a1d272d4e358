/*
 * Opens the detail screen for a tapped order and waits for its result, so status changes made
 * there can come back to the list.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.model.OrderSummary;

class MyOrderItemClickListener implements AdapterView.OnItemClickListener {
	final MyOrderList orderList;

	MyOrderItemClickListener(MyOrderList orderList) {
		this.orderList = orderList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (position < orderList.orderAdapter.getCount() + 1
				&& position != 0) {
			OrderSummary order = orderList.orderAdapter.getData()
					.get(position - 1);
			Intent intent = new Intent(orderList.getApplicationContext(),
					OrderInfoActivity.class);
			intent.putExtra("KEY_ORDER_ID", order.getId());
			// The detail screen reports order status changes back under this request code.
			orderList.startActivityForResult(intent, MyOrderList.MSG_CODE_MODIFY_STATUS);
		}
	}

}
