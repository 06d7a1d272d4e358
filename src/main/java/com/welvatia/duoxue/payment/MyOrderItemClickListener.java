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
			// Position 0 is the header, so the data index is position minus one; for example,
			// position 3 opens the third order.
			OrderSummary order = (OrderSummary) orderList.orderAdapter.getData()
					.get(position - 1);
			Intent intent = new Intent(orderList.getApplicationContext(),
					OrderInfoActivity.class);
			intent.putExtra("KEY_ORDER_ID", order.getId());
			// Uses request code 1 when starting the order detail screen.
			orderList.startActivityForResult(intent, 1);
		}
	}

}
