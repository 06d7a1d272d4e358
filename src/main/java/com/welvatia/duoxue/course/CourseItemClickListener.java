/*
 * Opens the screen for a tapped row of the course list. A course row starts the course
 * introduction with that course's id, and an ad row hands the adapter's ad item to the push
 * router.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.navigation.PushRouter;

class CourseItemClickListener implements AdapterView.OnItemClickListener {

    final CourseListActivity activity;

    CourseItemClickListener(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and positions 1 to getCount() map to adapter index position - 1,
        // so one row sits in front of the adapter's items.
        if (position < activity.courseAdapter.getCount() + 1 && position != 0) {
            // view type 0 is a course, 1 is an ad
            if (activity.courseAdapter.getItemViewType(position - 1) == 0) {
                Intent intent = new Intent();
                // The course index also subtracts the ad count. For example, with one ad, position
                // 3 reads the view type at index 2 and opens course 1. The id is passed as a
                // string.
                intent.putExtra("id", activity.courseAdapter.getCourse(position - 1 - activity.courseAdapter.getAdCount())
                        .getCourseId() + "");
                intent.setClass(activity.getApplicationContext(), CourseIntroductionActivity.class);
                activity.startActivity(intent);
            } else if (activity.courseAdapter.getItemViewType(position - 1) == 1) {
                AdItem ai = activity.courseAdapter.getAdItem();
                PushRouter.pushActivity(activity, PushRouter.AdDTS2Custom(ai));
            }
        }

    }

}
