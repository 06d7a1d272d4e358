/*
 * Hosts MyPageFragment under a green custom action bar whose messages button goes to
 * MyPageClickListener; showMessageList forwards to the fragment.
 */
package com.welvatia.duoxue.my;

import android.os.Bundle;
import android.view.View;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

public class MyPageActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.head_basic_green_my);
		setContentView(R.layout.fragment_my_page_activity);
		setTitle("我的");
		ViewUtils.setClickListener(actionBar.getCustomView(), R.id.messages,
				new MyPageClickListener(this));
	}

	/**
	 * The fragment with id R.id.fragment must be a MyPageFragment, or the cast throws
	 * ClassCastException.
	 */
	public void showMessageList(View v) {
		((MyPageFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment)).showMessageList(v);
	}

}
