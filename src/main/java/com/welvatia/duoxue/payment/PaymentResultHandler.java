/*
 * Main-thread handler for the payment page. It receives the Alipay pay result string as message 1
 * and the account check boolean as message 2. Message 1 is parsed into a status that selects the
 * finished page, the pending page or a failure toast.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvatia.duoxue.util.CommonUtils;

class PaymentResultHandler extends Handler {
	final PaymentSubmitActivity activity;
	PaymentResultHandler(PaymentSubmitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					// 计入付款
					CommonUtils.writeToSharePreference(activity,
							"KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "1");
					// 直接转入支付完成界面
					Intent paymentFinishedPage = activity.getIntent();
					paymentFinishedPage.setClass(activity.getApplicationContext(), PaymentFinishedPage.class);
					activity.startActivity(paymentFinishedPage);
					activity.finish();
				} else {
					// "8000"代表支付结果还在等待确认，转入支付进行中界面
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
						Intent paymentFinishedPage = activity.getIntent();
						paymentFinishedPage.setClass(activity.getApplicationContext(), PaymentOngoingPage.class);
						activity.startActivity(paymentFinishedPage);
						activity.finish();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}

			}
				break;

			// Shows the boolean from AccountCheckRunnable as text.
			case 2:
				// 显示支付宝账户检查结果
				Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
	}
}
