/*
 * Signs the user in with a phone number and password. attemptLogin checks the number's format,
 * shows a progress dialog and runs LoginTask on a new thread; tryDismissDialog closes that dialog.
 * When the user registers instead, UserRegActivity returns here and the stored phone and password
 * are used for an automatic login.
 */
package com.welvatia.duoxue.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

public class UserLoginActivity extends BaseActionBarActivity {

    EditText phoneInput;
    EditText passwordInput;
    public static final int REQ_CODE_REG_FOR_LOGIN = 1;
    public static final int REQ_CODE_FIRST_USER_EDIT_FOR_FINISH = 2;
    private ProgressDialog progressDialog;
    View.OnClickListener loginClickListener = new LoginClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_login);

        setTitle("登录");
        phoneInput = (EditText) findViewById(R.id.phone_num);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        int btns[] = new int[] { R.id.login_button, R.id.forget_password, R.id.free_reg,
                R.id.scroll_internal };
        for (int btn : btns) {
            ViewUtils.setClickListener(findViewById(R.id.root), btn, loginClickListener);
        }
        // Prefills the phone number known to UserSession.
        phoneInput.setText(UserSession.getPhoneNum(getApplicationContext()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQ_CODE_REG_FOR_LOGIN:
            if (resultCode == Activity.RESULT_OK) {
                // The credentials are read back from preferences, not from data.
                phoneInput.setText(CommonUtils.getValueFromSharedPreference(
                        getApplicationContext(), "KEY_PHONE_NUM"));
                passwordInput.setText(CommonUtils.getValueFromSharedPreference(
                        getApplicationContext(), "KEY_PHONE_PASSWORD"));
                // Only regType 2 turns on showKidInfo; a missing extra reads as -1 and gives
                // false. data must not be null on RESULT_OK.
                int regType = data.getIntExtra("KEY_REG_TYPE", -1);
                attemptLogin(phoneInput, regType == 2);
            }
            break;
        case REQ_CODE_FIRST_USER_EDIT_FOR_FINISH:
            // Any result for this request, including a cancel, closes the login screen.
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Validates the phone number and, if it is valid, logs in on a background thread.
     * 
     * @param view
     */
    void attemptLogin(View view, boolean showKidInfo) {
        // The keyboard and the tip both use the passed view, which is the phone field when this
        // runs after registration.
        ViewUtils.hideIME(view);
        String phoneNum = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();

        // An invalid number shows a tip and starts neither the dialog nor the thread.
        if (!CommonUtils.isMobileNumber(phoneNum)) {
            ViewUtils.showTips(view, "手机号码格式错误");
        } else {
            // Kept in progressDialog so that tryDismissDialog can close it.
            progressDialog = LoadingDialog.show(this, "", "正在登录");
            new Thread(new LoginTask(this, phoneNum, view, password, showKidInfo)).start();
        }
    }

    /**
     * Passes the entered phone, password and registration type on. A RESULT_OK reply comes back
     * through REQ_CODE_REG_FOR_LOGIN and triggers the automatic login.
     */
    protected void openRegister(String phoneNum, String password, int regType) {
        Intent intent = new Intent(getApplicationContext(), UserRegActivity.class);
        intent.putExtra("KEY_REG_TYPE", regType);
        intent.putExtra("EXTRA_USER_PASSWORD", password);
        intent.putExtra("EXTRA_USER_PHONE_NUM", phoneNum);

        startActivityForResult(intent, REQ_CODE_REG_FOR_LOGIN);
    }

    public void tryDismissDialog() {
        // Clearing the field makes a second call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
