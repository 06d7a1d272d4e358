/*
 * Calls onLoadFilterConditionsDone when it receives a message with what 1, the code
 * LoadFilterDataTask posts; it ignores every other code.
 */
package com.welvatia.duoxue.course;

import android.os.Handler;
import android.os.Message;

class FilterConditionHandler extends Handler {
    final CourseListActivity activity;

    FilterConditionHandler(CourseListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.onLoadFilterConditionsDone();
                break;
        }
    }
}
