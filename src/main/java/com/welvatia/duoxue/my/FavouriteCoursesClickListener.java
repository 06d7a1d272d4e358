/*
 * Routes clicks on the favourite-courses screen. The find button starts the course list through
 * ViewUtils.LoadingActivity and closes this screen, and every other view is passed on to the
 * activity's default click listener.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.util.ViewUtils;

class FavouriteCoursesClickListener implements View.OnClickListener {

    final FavouriteCoursesActivity activity;

    FavouriteCoursesClickListener(FavouriteCoursesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.to_find:
                ViewUtils.LoadingActivity(activity,new Intent(activity.getApplicationContext(), CourseListActivity.class));
                // Finishing here takes the favourites screen off the back stack, so going back
                // from the course list does not land on it again.
                activity.finish();
                break;
            default:
                activity.defaultClickListener.onClick(v);
                break;
        }
    }
}
