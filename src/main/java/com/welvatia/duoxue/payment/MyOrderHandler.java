/*
 * Applies order-list results that arrive as messages to the list screen: what 0 replaces the
 * adapter data and what 1 appends to it, and both end the pull-refresh state.
 */
package com.welvatia.duoxue.payment;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.model.OrderSummary;

import java.util.ArrayList;

class MyOrderHandler extends Handler {
	final MyOrderList orderList;

	MyOrderHandler(MyOrderList orderList) {
		super();
		this.orderList = orderList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {

		ArrayList<OrderSummary> list = (ArrayList<OrderSummary>) msg.obj;
		switch (msg.what) {
		case 0:
			// Drops any queued message of the same kind, so only the one being handled is applied.
			removeMessages(0);
			orderList.orderAdapter.setData(list);
			orderList.orderListView.onRefreshComplete();
			orderList.showRootView();
			orderList.postListUpdate();
			break;
		case 1:

			removeMessages(1);
			orderList.orderAdapter.addData(list);
			orderList.orderListView.onRefreshComplete();
			orderList.showRootView();
			break;
		}
		// Runs for every message, including unknown what values; a null list counts as zero
		// results.
		orderList.orderListView.setResultSize(list == null ? 0 : list.size());
	}

}
