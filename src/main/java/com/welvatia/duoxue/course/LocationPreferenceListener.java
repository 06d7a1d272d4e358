/*
 * Refreshes the location shown on the course list when the watched shared preferences change. The
 * key is not checked, so any change re-reads and shows the location again.
 */
package com.welvatia.duoxue.course;

import android.content.SharedPreferences;

import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.util.CommonUtils;

class LocationPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final CourseListActivity activity;

    LocationPreferenceListener(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        LocationInfo li = LocationInfo.forceGetLocationFromSharedPreference(activity);
        CommonUtils.logd("CMM7 forceGetLocation = " + li);
        activity.showLocation(li);
    }

}
