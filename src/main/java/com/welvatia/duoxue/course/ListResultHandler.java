/*
 * Finishes a course or school list load. msg.what picks refresh (0) or load more (1), msg.arg1
 * picks the course list (0) or the school list (1), and msg.obj carries the loaded items.
 */
package com.welvatia.duoxue.course;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ListResultHandler extends Handler {
    final CourseListActivity activity;

    ListResultHandler(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ArrayList<?> list = (ArrayList<?>) msg.obj;
        int which = msg.arg1;
        switch (msg.what) {
            case 0:
                if (which == 0) {
                    activity.courseListView.onRefreshComplete();
                } else if (which == 1) {
                    activity.schoolListView.onRefreshComplete();
                }
                break;
            case 1:
                if (which == 0) {
                    activity.courseListView.onLoadComplete();
                } else if (which == 1) {
                    activity.schoolListView.onLoadComplete();
                }
                break;
        }

        // This runs for any what value, so the result size is set even when what is neither 0 nor
        // 1. msg.obj must be an ArrayList whenever arg1 is 0 or 1.
        if (which == 0) {
            activity.courseListView.setResultSize(list.size());
        } else if (which == 1) {
            activity.schoolListView.setResultSize(list.size());
        }
    }
}
