/*
 * Runs an Alipay payment for a prepared order string and passes the SDK's raw result string to the
 * payment page's handler as message 1.
 */
package com.welvatia.duoxue.payment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
	final PaymentSubmitActivity activity;
	final String orderInfo;

	AlipayPayRunnable(PaymentSubmitActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(orderInfo);

		Message msg = new Message();
		// PaymentResultHandler parses message 1 into a status that decides between success,
		// pending and failure.
		msg.what = 1;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
