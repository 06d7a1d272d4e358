/*
 * Swaps the loading view for the content root of the course introduction screen. The loading view
 * is made invisible rather than gone, so it keeps its layout space.
 */
package com.welvatia.duoxue.course;

import android.view.View;

import com.welvatia.duoxue.R;

class ShowContentTask implements Runnable {

    final CourseIntroductionActivity activity;

    ShowContentTask(CourseIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.root).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
    }

}
