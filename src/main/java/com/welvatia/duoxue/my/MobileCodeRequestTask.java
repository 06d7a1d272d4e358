/*
 * Requests an SMS verification code for a mobile number on a background thread, started by
 * UserRegActivity.requestMobileCode. The request result is logged. Only failures are shown to the
 * user, as a tip anchored to the get-code button.
 */
package com.welvatia.duoxue.my;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

class MobileCodeRequestTask implements Runnable {

	final UserRegActivity activity;
	final String mobile;

	MobileCodeRequestTask(UserRegActivity userRegActivity, String mobile) {
		activity = userRegActivity;
		this.mobile = mobile;
	}

	@Override
	public void run() {
		// The preset code of -1 stands for failure. If the request throws, the result keeps this
		// code and the failure branch runs.
		ApiResult response = new ApiResult(-1, "");
		try {
			response = ApiClient.requestMobileCode(activity.getApplicationContext(), mobile);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only code 10001 counts as success, and any other code, including -1, shows the failure
		// tip.
		if (response.getCode() != 10001) {
			CommonUtils.logd("获取验证码失败");
			ViewUtils.showTips(activity.getCodeButton, "获取验证码失败");
		} else {
			CommonUtils.logd("获取验证码成功");
		}
	}

}
