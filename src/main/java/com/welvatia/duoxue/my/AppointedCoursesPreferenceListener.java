/*
 * Whenever a watched shared preference changes, this listener re-reads the location from
 * preferences and hands it to the appointed-courses screen so its list is rebuilt.
 */
package com.welvatia.duoxue.my;

import android.content.SharedPreferences;

import com.welvatia.duoxue.model.LocationInfo;

class AppointedCoursesPreferenceListener
        implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    final AppointedCourses courses;

    AppointedCoursesPreferenceListener(AppointedCourses courses) {
        this.courses = courses;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        LocationInfo info;
        // The changed key and the preferences object are ignored, so any change at all leads to a
        // fresh location read through the screen.
        info = LocationInfo
                .forceGetLocationFromSharedPreference(courses);

        courses.refreshAdapter(info);
    }
}
