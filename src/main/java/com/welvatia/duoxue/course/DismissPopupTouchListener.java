/*
 * Closes the filter popup if it is showing when the watched view is touched. It returns false so
 * the touch still reaches the view.
 */
package com.welvatia.duoxue.course;

import android.view.MotionEvent;
import android.view.View;

class DismissPopupTouchListener implements View.OnTouchListener {

    final CourseListActivity activity;

    DismissPopupTouchListener(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.filterPopup != null && activity.filterPopup.isShowing()) {
            activity.filterPopup.dismiss();
            // Clearing the field makes later touches skip the check until a new popup is set.
            activity.filterPopup = null;
        }

        return false;
    }
}
