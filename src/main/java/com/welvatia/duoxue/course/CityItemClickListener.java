/*
 * Handles taps on the city switch screen. Tapping a city returns its name to whoever started
 * CitySwitchActivity, and tapping the search box opens the city search screen.
 */
package com.welvatia.duoxue.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

class CityItemClickListener implements View.OnClickListener {
	final CitySwitchActivity activity;
	
	CityItemClickListener(CitySwitchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_item:
			// The activity's own launching intent is reused as the result, so any extras it
			// arrived with go back along with KEY_CITY_NAME.
			Intent intent = activity.getIntent();
			String cityName = ViewUtils.getText(v, R.id.text);
			// The placeholder row shown when no city matches is skipped, so tapping it neither
			// returns a result nor closes the screen.
			if (!cityName.equals(activity.getResources().getString(R.string.city_not_found))) {
				intent.putExtra("KEY_CITY_NAME", cityName);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;
		case R.id.search_box:
			// The located-city list; a city it returns is passed on by CitySwitchActivity.
			activity.startActivityForResult(new Intent(activity, SearchCityListActivity.class),
					CitySwitchActivity.REQ_CODE_GET_CITY_BY_SEARCH);
			break;
		default:
			break;
		}
	}
}
