/*
 * Handles taps on the school page. The location view opens a map at the school's GPS position with
 * its address and full name, the dialer calls the school using its data, and any other view is
 * passed on to the activity's own clickListener.
 */
package com.welvatia.duoxue.course;

import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.CommonUtils;

class SchoolClickListener implements View.OnClickListener {
	final SchoolIntroductionActivity activity;
	
	SchoolClickListener(SchoolIntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
            case R.id.school_location:
                CommonUtils.showLocationInMap(activity, activity.schoolData.getSchoolGps(), activity.schoolData.getAddress(), activity.schoolData.getFullSchoolName());
                break;
            case R.id.dailer:
                CommonUtils.dialPhoneNumber(activity, activity.schoolData);
                break;
            default:
                activity.clickListener.onClick(v);
                break;
        }
	}
}
