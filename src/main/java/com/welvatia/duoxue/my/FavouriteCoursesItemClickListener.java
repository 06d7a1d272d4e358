/*
 * Opens the introduction screen for the tapped favourite course. The list position is mapped back
 * to an adapter index, and the screen is started for a result.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.model.course.Course;

class FavouriteCoursesItemClickListener implements AdapterView.OnItemClickListener {

    final FavouriteCoursesActivity activity;

    FavouriteCoursesItemClickListener(FavouriteCoursesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is always zero, so it does not change the index computed below.
        int footerItems = 0;

        // position 0 is the list header
        if ((position < (activity.adapter.getCount() + 1)) && (position != 0)) {
            // The header shifts rows by one. With 5 courses, positions 1 to 5 map to indexes 0 to
            // 4, and position 6 or above is rejected by the check above.
            Course course = activity.adapter.getData().get(
                    position - 1 - footerItems);
            Intent intent = new Intent(
                    activity
                            .getApplicationContext(),
                    CourseIntroductionActivity.class);
            // The course id travels as a string under the key "id".
            intent.putExtra("id", "" + course.getCourseId());
            // The request code is handed back with the course screen's result.
            activity.startActivityForResult(intent, FavouriteCoursesActivity.MSG_CODE_VIEW_COURSE);
        }
    }

}
