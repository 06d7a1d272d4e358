/*
 * Applies favourite-course results to the screen on the handler's thread. Message 0 replaces the
 * adapter data and then refreshes the empty view and the list, and message 1 appends a further
 * batch. Both start a new FavouriteCoursesUpdateTask afterwards, and every message reports its
 * batch size to the list view.
 */
package com.welvatia.duoxue.my;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.welvatia.duoxue.model.course.Course;

class FavouriteCoursesHandler extends Handler {

    final FavouriteCoursesActivity activity;

    FavouriteCoursesHandler(FavouriteCoursesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        @SuppressWarnings("unchecked")
        ArrayList<Course> infos = (ArrayList<Course>) msg.obj;

        switch (msg.what) {

            case 0:
                // This drops queued messages of the same kind, so an older result still waiting
                // cannot be applied after this one.
                removeMessages(0);
                activity.adapter.setData(infos);
                activity.new FavouriteCoursesUpdateTask().execute();
                activity.updateEmptyView();
                activity.refreshList();
                break;

            case 1:
                removeMessages(1);
                if (infos != null) {
                    activity.adapter.addData(infos);
                }
                activity.new FavouriteCoursesUpdateTask().execute();
                break;

            default:
                break;
        }

        // A null batch counts as zero, and a batch of 20 courses sets 20.
        activity.listView
                .setResultSize(infos == null ? 0 : infos.size());
    }
}
