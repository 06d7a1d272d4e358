/*
 * Asks the server to pay the school for the order shown on the detail screen and posts the outcome
 * to its handler as message what 2.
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

class PaySchoolRequestTask implements Runnable {

	final OrderInfoActivity activity;

	PaySchoolRequestTask(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		UserSession session = UserSession.getInstance(activity);
		JSONObject request = new JSONObject();

		try {
			// Needs activity.order to be loaded already, since its id is read here.
			request.put("orderId", activity.order.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The default stands when a caught exception occurs, so on those failures the handler
		// still gets a non-null ApiResult with code -1.
		ApiResult result = new ApiResult(-1, "");
		try {
			result = ApiClient2.requestPaySchool(session, request, activity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Message msg = activity.handler.obtainMessage(2, result);
		activity.handler.sendMessage(msg);
	}
}
