/*
 * Moves the order list back to its first row when run.
 */
package com.welvatia.duoxue.payment;

class ScrollToTopTask implements Runnable {
	final MyOrderList orderList;

	ScrollToTopTask(MyOrderList orderList) {
		this.orderList = orderList;
	}

	@Override
	public void run() {
		orderList.orderListView.setSelection(0);
	}

}
