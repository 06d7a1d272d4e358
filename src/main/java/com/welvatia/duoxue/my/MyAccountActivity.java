/*
 * Shows the signed-in user's phone number and kid profile, and lets the user edit the kid or sign
 * out. onCreate wires the three action rows to one MyAccountClickListener, switches to the loading
 * view and starts MyAccountLoadTask on its own thread. refreshAccountInfo reads the stored phone
 * number and kid profile into the views. openKidInfoEdit launches the editor, and a RESULT_OK from
 * it runs refreshAccountInfo again.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.payment.KidInfoEditActivity;
import com.welvatia.duoxue.payment.kidinfo.ChildSelection;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

public class MyAccountActivity extends BaseActionBarActivity {

	/**
	 * Request code for KidInfoEditActivity; onActivityResult matches on it.
	 */
	private static final int REQ_CODE_EDIT_KID_INFO = 1;
	private static final int REQ_CODE_KID_INFO_RESULT = 1;
	private View.OnClickListener accountClickListener = new MyAccountClickListener(
			this);
	private boolean noKidInfo = true;
	Handler handler = new MyAccountHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_account);
		setTitle("我的账号");
		ViewUtils.setClickListener(findViewById(R.id.root),
				R.id.modify_password, accountClickListener);
		ViewUtils.setClickListener(findViewById(R.id.root), R.id.unloggin,
				accountClickListener);

		ViewUtils.setClickListener(findViewById(R.id.root),
				R.id.addOrEdditKidInfo, accountClickListener);
		showLoading(true);
		new Thread(new MyAccountLoadTask(this)).start();
	}

	/**
	 * Does nothing when not logged in, so the phone and kid views keep whatever they showed
	 * before.
	 */
	final void refreshAccountInfo() {
		if (!CommonUtils.isLogin(getApplicationContext())) {
			return;
		}
		String phoneNumber = CommonUtils.getValueFromSharedPreference(
				getApplicationContext(), "KEY_PHONE_NUM");
		ViewUtils.setText(findViewById(R.id.root), R.id.phone_num, phoneNumber);

		KidInfo kidInfo = KidInfoHelper.getUserKidInfo(MyAccountActivity.this);
		updateKidInfoView(kidInfo);
	}

	private void updateKidInfoView(KidInfo kidInfo) {
		// A null profile shows the child_add row and hides child_root. INVISIBLE keeps both rows'
		// layout space, so the screen does not shift when they swap.
		if (kidInfo == null) {
			noKidInfo = true;
		} else {
			noKidInfo = false;
		}
		findViewById(R.id.child_root).setVisibility(
				noKidInfo ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.child_add).setVisibility(
				noKidInfo ? View.VISIBLE : View.INVISIBLE);
		if (!noKidInfo) {
			ViewUtils.setText(findViewById(R.id.child_root), R.id.child_name,
					kidInfo.getKidsName());
			ViewUtils.setText(findViewById(R.id.child_root), R.id.child_detail,
					MyPageFragment.getKidDetail(kidInfo));
		}
	}

	/**
	 * Overwrites the phone number, session key, sid and uid preferences and drops the stored kid
	 * profile.
	 */
	final void clearLoginInfo() {
		String keys[] = new String[] { "KEY_PHONE_NUM",
				"KEY_SESSION_KEY", "KEY_SID",
				"KEY_UID",
		};
		for (String key : keys) {
			CommonUtils.writeToSharePreference(getApplicationContext(), key, "");
		}
		KidInfoHelper.setUserKidInfo(getApplicationContext(), null);
	}

	final void openKidInfoEdit() {
		Intent intent = new Intent(MyAccountActivity.this, KidInfoEditActivity.class);
		// The editor receives the current profile wrapped by ChildSelection.from, under the
		// KEY_KID_INFO_TOTAL extra.
		intent.putExtra("KEY_KID_INFO_TOTAL", ChildSelection.from(MyAccountActivity.this,
				KidInfoHelper.getUserKidInfo(MyAccountActivity.this)));
		startActivityForResult(intent, REQ_CODE_EDIT_KID_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQ_CODE_EDIT_KID_INFO:
			switch (resultCode) {
			case RESULT_OK:
				refreshAccountInfo();
				// MyPageFragment treats RESULT_CANCELED from this screen as "still logged in", so
				// it redraws its header with the edited kid summary instead of logging out.
				setResult(RESULT_CANCELED);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The loading view and the content root are shown one at a time.
	 */
	void showLoading(boolean show) {
		findViewById(R.id.loading).setVisibility(
				show ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.root).setVisibility(
				!show ? View.VISIBLE : View.INVISIBLE);
	}
}
