/*
 * Builds the about screen. It sets the layout and title, and writes the app name, a space and the
 * version name into the version label. It then hooks the school-sign button and a long press on
 * the icon to listener classes that receive this activity.
 */
package com.welvatia.duoxue.my;

import android.os.Bundle;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

public class AboutUsActivity extends BaseActionBarActivity {
	
	private static final String SIGN_UP_URL = "http://service.school.example/signup.shtml";

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about_us);
		setTitle("关于我们");
		ViewUtils.setText(findViewById(R.id.scroll), R.id.app_version, getResources().getString(R.string.app_name) + " " +  CommonUtils.getAppVersionName(this));
		ViewUtils.setClickListener(findViewById(R.id.scroll), R.id.school_sign, new AskCooperationClickListener(this));
		findViewById(R.id.icon).setOnLongClickListener(new AboutUsLongClickListener(this));
	}
	
	
}
