/*
 * Runs the login network exchange off the UI thread. It fetches a salt for the mobile number, then
 * logs in with it. On success it stores the session, marks the activity result OK, asks for new
 * messages, and then either opens the kid-info editor (payment flow) or closes the login screen.
 * On failure it either redirects to registration or shows an error tip. Every path, including
 * exceptions, ends by dismissing the activity's dialog.
 */
package com.welvatia.duoxue.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.PageLoading;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.api.SaltResponse;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.payment.KidInfoEditActivity;
import com.welvatia.duoxue.payment.kidinfo.ChildSelection;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

class LoginTask implements Runnable {

	final UserLoginActivity activity;
	final String mobile;
	final View view;
	final String password;
	final boolean fromPayment;

	LoginTask(UserLoginActivity userLoginActivity, String mobile,
			View v, String password, boolean fromPayment) {
		activity = userLoginActivity;
		this.mobile = mobile;
		view = v;
		this.password = password;
		this.fromPayment = fromPayment;
	}

	@Override
	public void run() {
		try {
			// The salt response is kept after the login call because its code is checked again on
			// failure.
			SaltResponse saltResponse = ApiClient2.salt(mobile);
			UserSession loginSession = ApiClient2.userLogin(view.getContext(), saltResponse, mobile, password);
			if (loginSession.isOk()) {
				ViewUtils.showTips(view, "登录成功");
				CommonUtils.writeUserLoginResponseToSharedPreference(
						activity.getApplicationContext(), loginSession);
				activity.setResult(Activity.RESULT_OK, activity.getIntent());
				PageLoading.queryNewMessages(activity.getApplicationContext());
				// In the payment flow the kid-info editor is started for result with a skip button
				// enabled. The login screen stays open until that request code returns.
				if (fromPayment) {
					Intent intent = new Intent(activity,
							KidInfoEditActivity.class);
					KidInfo kidInfo = KidInfoHelper.getUserKidInfo(activity.getApplicationContext());
					intent.putExtra("KEY_SHOW_SKIP_BTN", true);
					intent.putExtra("KEY_KID_INFO_TOTAL",
							ChildSelection.from(activity, kidInfo));
					activity.startActivityForResult(intent, UserLoginActivity.REQ_CODE_FIRST_USER_EDIT_FOR_FINISH);
				} else {
					activity.finish();
				}
			} else {
				// Code 30001 on the salt response sends the user to registration in mode 2. The
				// typed mobile and password are passed along so the form can be prefilled.
				if(saltResponse.getCode() == 30001) {
					ViewUtils.showTips(view, "用户不存在，自动跳转到注册页面");
					activity.openRegister(mobile, password, 2);
				} else {
					ViewUtils.showTips(view, "登录失败," + ErrorCodes.descFor(loginSession));
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			ViewUtils.showTips(view, "登录失败");
		} catch (JSONException e) {
			e.printStackTrace();
			ViewUtils.showTips(view, "登录失败");
		} catch (IOException e) {
			e.printStackTrace();
			ViewUtils.showTips(view, "登录失败，网络错误");
		} finally {
			// Runs after success, failure or a caught exception, so the loading dialog never
			// outlives the attempt.
			activity.tryDismissDialog();
		}
	}
}
