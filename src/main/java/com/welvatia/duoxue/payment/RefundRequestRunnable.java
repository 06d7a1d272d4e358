/*
 * Builds a refund request from the activity's order and the chosen reason, sends it to the server,
 * and reports the outcome to RefundResultHandler as message 2. Success and failure use the same
 * message code and are told apart by the ApiResult code.
 */
package com.welvatia.duoxue.payment;

import android.os.Message;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.model.ApiResult;

class RefundRequestRunnable implements Runnable {
	final RefundRequestActivity activity;
	final String reasonType;
	final String refundReason;

	RefundRequestRunnable(RefundRequestActivity activity, String reasonType, String refundReason) {
		this.activity = activity;
		this.reasonType = reasonType;
		this.refundReason = refundReason;
	}

	@Override
	public void run() {

		UserSession session = UserSession.getInstance(activity);

		JSONObject refundJson = new JSONObject();
		try {
			// A JSONException while filling these fields is only printed, and the request still
			// goes out with whatever fields were set.
			refundJson.put("orderId", activity.order.getId());//订单Id
			refundJson.put("refundType",reasonType);//退款类型
			refundJson.put("refundReason", refundReason);//退款原因
			// Appending an empty string turns the pay price into its text form, so the fee is sent
			// as a string.
			refundJson.put("refundFee", activity.order.getPayPrice()+"");//应退金额
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ApiResult result = ApiClient2.requestRefundOrder(session, refundJson, activity);
			Message requestSuccess = activity.handler.obtainMessage(2, result);
			activity.handler.sendMessage(requestSuccess);
			// Returning here stops the fallback error below from also being sent after the server
			// replies.
			return;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 请求失败时，返回错误码 -1
		Message disconnectError = activity.handler
				.obtainMessage(2, new ApiResult(-1, ""));
		activity.handler.sendMessage(disconnectError);
	}

}
