/*
 * Reloads the home courses for the location read back from shared preferences whenever any watched
 * preference changes; the changed key is never checked.
 */
package com.welvatia.duoxue.course;

import android.content.SharedPreferences;

import com.welvatia.duoxue.model.LocationInfo;

class LocationChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final HomePageFragment owner;
	
	LocationChangeListener(HomePageFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		LocationInfo info = LocationInfo.forceGetLocationFromSharedPreference(owner.context);
		owner.refreshCourses(info);
	}
}
