/*
 * Sends the chosen satisfaction score to the server and reports the outcome. The activity's
 * answered flag stays true while the request runs. On success the screen closes. On failure the
 * flag is cleared so the user can submit again.
 */
package com.welvatia.duoxue.my;

import android.view.View;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.util.ViewUtils;

class NpsSubmitTask implements Runnable {

	final NpsSubmitClickListener owner;
	final View view;

	NpsSubmitTask(NpsSubmitClickListener npsSubmitClickListener, View v) {
		owner = npsSubmitClickListener;
		view = v;
	}

	@Override
	public void run() {
		// Setting the flag first makes NpsSubmitClickListener ignore further taps while this
		// request is in flight.
		owner.activity.answered = true;
		ApiResult result = new ApiResult(-1, "");
		// the list position counts down from the top score of 10
		String score = (10 - owner.activity.selectedIndex ) + "";
		try {
			// For example, selectedIndex 0 sends "10" and selectedIndex 3 sends "7". If the call
			// throws, result keeps code -1, which is reported as a failure.
			result = ApiClient.submitNps(owner.activity.getApplicationContext(), score);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ViewUtils.showTips(view, result.getCode() == 10001 ? "提交成功" : "提交失败，"
				+ ErrorCodes.descFor(result));
		// Code 10001 is the only success value.
		if (result.getCode() == 10001) {
			owner.activity.finish();
		} else {
			owner.activity.answered = false;
		}
	}

}
