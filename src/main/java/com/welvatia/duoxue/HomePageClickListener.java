/*
 * Dispatches home page clicks by view id. Search and settings start activities, and the city name
 * starts the city switcher for a result. The city indicator shows a tip. The login control
 * refreshes its label and opens login only when the label reads 登录. Any other id is forwarded to
 * the activity's defaultClickListener.
 */
package com.welvatia.duoxue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvatia.duoxue.course.CitySwitchActivity;
import com.welvatia.duoxue.course.CourseSearchActivity;
import com.welvatia.duoxue.my.MyPageActivity;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.ViewUtils;

class HomePageClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	HomePageClickListener(HomePageActivity
			homepageactivity) {
		activity = homepageactivity;
	}

	public void onClick(View view) {
		Intent intent;
		//按被点击的控件分发
		switch (view.getId()) {
		case R.id.search_box:
			intent = new Intent(activity.getApplicationContext(),
					CourseSearchActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.city_name:
			// The result is tagged with REQUEST_CODE_GET_CITY_NAME so the activity can pick out
			// the chosen city when it returns.
			activity.startActivityForResult(new Intent(activity, CitySwitchActivity.class), HomePageActivity.REQUEST_CODE_GET_CITY_NAME);
			break;
		// The indicator shows a tip, since only one region is offered.
		case R.id.city_indicator:
			ViewUtils.showTips(view, "目前只支持北京地区");
			break;


		case R.id.settings:
			intent = new Intent(activity.getApplicationContext(),
					MyPageActivity.class);
			activity.startActivity(intent);
			break;

		case R.id.login:
			// A login view that is not a TextView does nothing.
			if(view instanceof TextView){
				TextView tv = (TextView)view;
				// updateLoginText runs first, so the check below reads the refreshed label and not
				// a stale one.
				activity.updateLoginText(tv);
				String tag = tv.getText().toString();
				// Opens login only when the label reads 登录. Request code REQUEST_CODE_LOGIN identifies the returned
				// result.
				if("登录".equals(tag)){
					intent = new Intent(activity.getApplicationContext(),
							UserLoginActivity.class);
					activity.startActivityForResult(intent,HomePageActivity.REQUEST_CODE_LOGIN);
				}
			}
			break;
		default:
			// Ids with no case here go to the activity's shared listener, so new shared buttons
			// need no case in this switch.
			activity.defaultClickListener.onClick(view);
			break;
		}
	}
}
