/*
 * Asks the Alipay SDK whether an Alipay account exists and passes the boolean to the payment
 * page's handler as message 2, which PaymentResultHandler shows in a toast.
 */
package com.welvatia.duoxue.payment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckRunnable implements Runnable {
	final PaymentSubmitActivity activity;
	AccountCheckRunnable(PaymentSubmitActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// 构造PayTask对象
		PayTask payTask = new PayTask(activity);
		// 调用查询接口，获取查询结果
		boolean isExist = payTask.checkAccountIfExist();

		Message msg = new Message();
		msg.what = 2;
		msg.obj = isExist;
		activity.handler.sendMessage(msg);
	}
}
