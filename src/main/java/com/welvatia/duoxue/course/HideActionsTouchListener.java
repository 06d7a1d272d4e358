/*
 * Closes the share popup on any touch of the view it is set on. It returns false, so the view
 * still handles the touch itself.
 */
package com.welvatia.duoxue.course;

import android.view.MotionEvent;
import android.view.View;

class HideActionsTouchListener implements View.OnTouchListener {

    final CourseIntroductionActivity activity;

    HideActionsTouchListener(CourseIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.dismissSharePopup();
        return false;
    }

}
