/*
 * Main-thread handler for the refund page. Message 1 binds the loaded order data and enables
 * submitting; message 2 shows the outcome of a request from RefundRequestRunnable.
 */
package com.welvatia.duoxue.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.util.ViewUtils;

class RefundResultHandler extends Handler {
	final RefundRequestActivity activity;

	RefundResultHandler(RefundRequestActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 已正常获取到退款信息，绑定到各views
			activity.dismissProgress();
			// Submit is enabled here, once the order data has arrived.
			activity.submitButton.setEnabled(true);
			activity.bindOrderViews();
			activity.initLists();
			break;
		case 2:
			// 服务端返回退款申请结果
			activity.dismissProgress();
			ApiResult exResult = (ApiResult) msg.obj;
			// Any other code keeps the page open and appends the error description. This includes
			// -1 from a failed connection.
			if (exResult.getCode() == 10001) {//正常退款。
				ViewUtils.showTips(activity.submitButton, "申请退款成功");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else { // 其他错误
				ViewUtils.showTips(activity.submitButton, "申请退款失败，" + ErrorCodes.descFor(exResult));
			}
			break;

		default:
			break;
		}
	}
}
