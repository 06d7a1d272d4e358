/*
 * Fetches one order's details for the detail screen and hands the outcome to its handler as
 * message what 1.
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
import com.welvatia.duoxue.model.Order;

class OrderInfoLoadTask implements Runnable {

	final OrderInfoActivity activity;

	OrderInfoLoadTask(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		UserSession session = UserSession.getInstance(activity);
		JSONObject request = new JSONObject();
		try {
			// If put fails, the trace is printed and the request is still sent without the id.
			request.put("id", activity.orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Order order = null;
		try {
			order = ApiClient2.requestOrderInfo(session, request, activity);
			Message msg = activity.handler.obtainMessage(1, order);
			activity.handler.sendMessage(msg);
			// Returning here keeps the fallback send below from posting a second message.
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

		// Reached only after a caught failure; order is still null, so the handler shows its
		// load-failure tip.
		Message msg = activity.handler.obtainMessage(1, order);
		activity.handler.sendMessage(msg);

	}
}
