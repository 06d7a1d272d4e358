/*
 * Routes clicks on the login screen. Registration (mode 2) and forgotten password (mode 1) both
 * open the register flow with the typed mobile number and an empty password.
 */
package com.welvatia.duoxue.my;

import android.view.View;

import com.welvatia.duoxue.R;

class LoginClickListener implements View.OnClickListener {

	final UserLoginActivity activity;

	LoginClickListener(UserLoginActivity userLoginActivity) {
		activity = userLoginActivity;
	}

	@Override
	public void onClick(final View v) {
		String mobile = activity.phoneInput.getText().toString();
		final String password = activity.passwordInput.getText().toString();
		switch (v.getId()) {
		case R.id.free_reg:
			activity.openRegister(mobile, "", 2);
			break;
		case R.id.scroll_internal:
			activity.hideKeyboard(v);
			break;
		case R.id.login_button:
			activity.attemptLogin(v, false);
			break;
		case R.id.forget_password:
			activity.openRegister(mobile,"", 1);
			break;
		default:
			// Any other id falls through to the activity's general clickListener.
			activity.clickListener.onClick(v);
			break;
		}
	}
}
