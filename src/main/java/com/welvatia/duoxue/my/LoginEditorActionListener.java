/*
 * When the password field fires an editor action, hides the keyboard and replays a click on the
 * login button found under the root view.
 */
package com.welvatia.duoxue.my;

import android.view.KeyEvent;
import android.widget.TextView;

import com.welvatia.duoxue.R;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

	final UserLoginActivity activity;

	LoginEditorActionListener(UserLoginActivity userLoginActivity) {
		activity = userLoginActivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.hideKeyboard(activity.passwordInput);
		activity.loginClickListener
				.onClick(activity.findViewById(R.id.root).findViewById(
						R.id.login_button));
		// Returns false, so the action is reported as not handled.
		return false;
	}

}
