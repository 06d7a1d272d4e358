/*
 * Handles clicks on the registration and password-reset screen. Submitting validates the form,
 * shows a loading dialog and starts a RegTask thread, which dismisses that dialog. Get-code
 * validates the number, starts the SMS request and starts the 60-second countdown. Other ids
 * either close the screen, hide the keyboard or go to the activity's general listener.
 */
package com.welvatia.duoxue.my;

import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

class RegClickListener implements View.OnClickListener {

	final UserRegActivity activity;

	RegClickListener(UserRegActivity userRegActivity) {
		activity = userRegActivity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.free_reg:
			String mobile = activity.phoneInput.getText().toString();
			String password = activity.passwordInput.getText().toString();
			String checkCode = activity.mobileCodeInput.getText().toString();
			// Checks run in order, and only the first failure is shown. The order is mobile
			// format, then a non-empty code, then a password of 6 to 32 characters, e.g. 5
			// characters is rejected and 32 is accepted.
			if (!CommonUtils.isMobileNumber(mobile)) {
				ViewUtils.showTips(v, "手机号格式不对");
			} else if (ViewUtils.isEmpty(checkCode)) {
				ViewUtils.showTips(v, "注册码不能为空");
			} else if (ViewUtils.isEmpty(password) || password.length() < 6
					|| password.length() > 32) {
				ViewUtils.showTips(v, "请输入6～32位的密码");
			} else {
				String progressText = "正在提交";
				// regType 2 means register and 1 means password reset. Any other value keeps the
				// generic submitting text.
				if (activity.regType == 2) {
					progressText = "正在注册";
				} else if (activity.regType == 1) {
					progressText = "正在找回密码";
				}
				activity.progressDialog = LoadingDialog.show(activity, "", progressText);
				new Thread(new RegTask(this, mobile, v, password, checkCode))
						.start();
			}
			break;
		case R.id.scroll_internal:
			activity.hideKeyboard(v);
			break;
		case R.id.get_code:
			String mobileNumber = activity.phoneInput.getText().toString();
			if (!CommonUtils.isMobileNumber(mobileNumber)) {
				ViewUtils.showTips(v, "手机号格式不对");
			} else {
				// The countdown starts right away, without waiting for the code request to finish.
				activity.requestMobileCode(mobileNumber);
				activity.startCountdown();
			}
			break;
		case R.id.login_now:
			activity.finish();
			break;
		default:
			activity.clickListener.onClick(v);
			break;
		}
	}
}
