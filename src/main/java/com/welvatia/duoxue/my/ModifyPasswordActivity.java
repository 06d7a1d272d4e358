/*
 * Sets only the password-change layout and title when created; this activity adds no other
 * behaviour.
 */
package com.welvatia.duoxue.my;

import android.os.Bundle;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;

public class ModifyPasswordActivity extends BaseActionBarActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_modify_password);
		setTitle("修改密码");
	}
	
	
}
