/*
 * Performs registration or password reset off the UI thread, depending on the activity's regType.
 * It first runs a mobile check, whose salt response is reused by the following call. On success it
 * saves the credentials, returns KEY_REG_TYPE in an OK result and closes the screen. Errors are
 * shown as tips.
 */
package com.welvatia.duoxue.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.api.SaltResponse;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.util.ViewUtils;

class RegTask implements Runnable {

	final RegClickListener parent;
	final String phone;
	final View view;
	final String password;
	final String checkCode;

	RegTask(RegClickListener regClickListener, String mobile, View v,
			String password, String checkCode) {
		parent = regClickListener;
		phone = mobile;
		view = v;
		this.password = password;
		this.checkCode = checkCode;
	}

	@Override
	public void run() {
		try {
			// The check's exist flag only blocks registration. Password reset goes ahead whatever
			// the flag says.
			SaltResponse saltResponse = ApiClient2.mobileCheck(phone);
			// A number that already exists (exist == 1) stops registration before any account is
			// created.
			if (parent.activity.regType == 2 && saltResponse.getExist() == 1) {
				ViewUtils.showTips(view, "手机号已注册过了");
			} else if (parent.activity.regType == 2) {
				ApiResult regResult = ApiClient2.regUser(saltResponse, phone,
						password, checkCode, parent.activity);
				if (regResult.getCode() != 10001) {
					ViewUtils.showTips(view, ErrorCodes.descFor(regResult));
				} else {
					ViewUtils.showTips(view, "注册成功");
					parent.activity.saveCredentials(phone, password);
					Intent intent = new Intent();
					// The result intent carries the flow type, so the caller can tell a new
					// account from a reset password.
					intent.putExtra("KEY_REG_TYPE", 2);
					parent.activity.setResult(Activity.RESULT_OK, intent);
					parent.activity.finish();
				}
			} else if (parent.activity.regType == 1) {
				ApiResult fetchResult = ApiClient2.fetchPassword(saltResponse,
						phone, password, checkCode);
				if (fetchResult.getCode() != 10001) {
					ViewUtils.showTips(view, ErrorCodes.descFor(fetchResult));
				} else {
					ViewUtils.showTips(view, "找回密码成功");
					parent.activity.saveCredentials(phone, password);
					Intent intent = new Intent();
					intent.putExtra("KEY_REG_TYPE", 1);
					parent.activity.setResult(Activity.RESULT_OK, intent);
					parent.activity.finish();
				}
			} else {
				ViewUtils.showTips(view, "发生未知错误");
			}
		} catch (ParseException e) {
			ViewUtils.showTips(view, "发生未知错误");
			e.printStackTrace();
		} catch (JSONException e) {
			ViewUtils.showTips(view, "发生未知错误");
			e.printStackTrace();
		} catch (IOException e) {
			ViewUtils.showTips(view, "网络错误，请检查网络设置");
			e.printStackTrace();
		} finally{
			// Dismisses and clears the dialog that RegClickListener opened. The null check and
			// reset stop it from being dismissed twice.
			if (parent.activity.progressDialog != null) {
				parent.activity.progressDialog.dismiss();
				parent.activity.progressDialog = null;
			}
		}
	}
}
