/*
 * Drives the 60-second lock on the verification-code button that UserRegActivity starts. Each tick
 * disables the button and shows the seconds left. When the count ends, the button is restored to
 * its clickable, green get-code state.
 */
package com.welvatia.duoxue.my;

import android.os.CountDownTimer;

import com.welvatia.duoxue.R;

class CodeCountDownTimer extends CountDownTimer {

	final UserRegActivity activity;

	CodeCountDownTimer(UserRegActivity userRegActivity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		activity = userRegActivity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The seconds are truncated, e.g. 59400 ms left shows 59.
		activity.getCodeButton.setText((int) (millisUntilFinished / 1000)
				+ "秒后重新获取");
		activity.getCodeButton.setClickable(false);
		activity.getCodeButton.setBackgroundResource(R.drawable.shape_grey_small_round_bg);
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setText("获取验证码");
		activity.getCodeButton.setClickable(true);
		activity.getCodeButton.setBackgroundResource(R.drawable.shape_green_small_round_bg);
	}
}
