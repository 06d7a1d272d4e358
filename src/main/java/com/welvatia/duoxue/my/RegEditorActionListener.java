/*
 * When the password field fires an editor action, hides the keyboard and replays a click on the
 * submit button found under the root view. It returns false, so the action is reported as not
 * handled.
 */
package com.welvatia.duoxue.my;

import android.view.KeyEvent;
import android.widget.TextView;

import com.welvatia.duoxue.R;

class RegEditorActionListener implements TextView.OnEditorActionListener {

	final UserRegActivity activity;

	RegEditorActionListener(UserRegActivity userRegActivity) {
		activity = userRegActivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.hideKeyboard(activity.passwordInput);
		activity.regClickListener
				.onClick(activity.findViewById(R.id.root).findViewById(
						R.id.free_reg));
		return false;
	}
}
