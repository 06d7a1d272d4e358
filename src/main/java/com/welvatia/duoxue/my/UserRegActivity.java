/*
 * Screen for registering a new account or resetting a password, chosen by the KEY_REG_TYPE extra.
 * It binds the inputs and sends its buttons and the password editor action to RegClickListener. It
 * prefills fields from the launching intent. The verification-code request, the countdown and the
 * final RegTask are all started from the listener through this activity's package-visible fields
 * and methods.
 */
package com.welvatia.duoxue.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

public class UserRegActivity extends BaseActionBarActivity {

	EditText phoneInput;
	EditText passwordInput;
	EditText mobileCodeInput;
	TextView getCodeButton;
	private TextView freeRegButton;
	ProgressDialog progressDialog;
	/**
	 * 2 means register and 1 means password reset. Any other value, including the default 0,
	 * leaves the title and button text unchanged.
	 */
	int regType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_reg);

		phoneInput = (EditText) findViewById(R.id.phone_num);
		passwordInput = (EditText) findViewById(R.id.password);
		mobileCodeInput = (EditText) findViewById(R.id.mobile_code);
		getCodeButton = (TextView) findViewById(R.id.get_code);
		freeRegButton = (TextView) findViewById(R.id.free_reg);
		ViewUtils.setClickListener(findViewById(R.id.root), R.id.free_reg,
				regClickListener);
		ViewUtils.setClickListener(findViewById(R.id.root), R.id.login_now,
				regClickListener);
		ViewUtils.setClickListener(findViewById(R.id.root), R.id.get_code,
				regClickListener);
		ViewUtils.setClickListener(findViewById(R.id.root),
				R.id.scroll_internal, regClickListener);

		// Read after the listeners are attached but before prefilling, because the prefill and the
		// title both depend on it.
		regType = getIntent().getIntExtra("KEY_REG_TYPE", 0);

		// A rebuilt screen keeps its fields, and asks for no second code.
		if (savedInstanceState == null) {
			prefillFromIntent(regType);
		}

		if (regType == 2) {
			setTitle("注册");
			freeRegButton.setText("免费注册");
		} else if (regType == 1) {
			setTitle("找回密码");
			freeRegButton.setText("提交");
		}

		passwordInput.setOnEditorActionListener(new RegEditorActionListener(
				this));

	}

	private void prefillFromIntent(int regType) {

		String password = getIntent().getStringExtra("EXTRA_USER_PASSWORD");
		String mobile = getIntent().getStringExtra("EXTRA_USER_PHONE_NUM");
		if (CommonUtils.isMobileNumber(mobile)) {
			phoneInput.setText(mobile);
			// A valid prefilled number posts an automatic get-code click. On first entry this
			// sends the SMS request and starts the countdown without user input.
			phoneInput.post(new AutoClickRunnable(this));
		}
		// The password is only prefilled when registering and only if it passes the format check.
		// Password reset always starts with an empty password field.
		if (CommonUtils.isPasswordFormat(password) && regType == 2) {
			passwordInput.setText(password);
		}
	}

	View.OnClickListener regClickListener = new RegClickListener(this);

	private Handler handler = new RegHandler(this);

	final void startCountdown() {
		// 60000 ms with 1000 ms ticks locks the get-code button for about 60 seconds.
		CountDownTimer timer = new CodeCountDownTimer(this, 60000, 1000);
		timer.start();
	}

	protected void requestMobileCode(final String mobile) {

		new Thread(new MobileCodeRequestTask(this, mobile)).start();
	}

	/**
	 * Stores the phone number and password in shared preferences under KEY_PHONE_NUM and
	 * KEY_PHONE_PASSWORD after a successful registration or reset.
	 */
	void saveCredentials(String mobile, String password) {
		CommonUtils.writeToSharePreference(getApplicationContext(),
				"KEY_PHONE_NUM", mobile);
		CommonUtils.writeToSharePreference(getApplicationContext(),
				"KEY_PHONE_PASSWORD", password);
	}

}
