/*
 * Loads area, course category and sort option data one after another, then posts what 1 to the
 * activity's handler, the code FilterConditionHandler answers.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.PageLoading;

class LoadFilterDataTask implements Runnable {

    final CourseListActivity activity;

    LoadFilterDataTask(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PageLoading.getAreasInfo(activity);
        PageLoading.getCourseCategory(activity);
        PageLoading.getSortBys(activity);

        // Sent only after all three loads return.
        activity.handler.sendEmptyMessage(1);
    }
}
