/*
 * Sizes the segment pager so it fills the scroll view's height below the head tabs. It reads three
 * measured views of the activity and writes the pager's layout params. It has to run after those
 * views are laid out, since getHeight and getWidth report 0 before layout.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.util.CommonUtils;

class AdjustImageSizeTask implements Runnable {

    final CourseIntroductionActivity activity;

    AdjustImageSizeTask(CourseIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final int outHeight = activity.scrollView.getHeight();
        final int tabHeight = activity.headTabs.getHeight();
        final int width = activity.segmentPager.getWidth();
        activity.segmentPager.getLayoutParams().width = width;
        // For example, a scroll view of 1800 px with 120 px tabs gives a pager height of 1680.
        activity.segmentPager.getLayoutParams().height = outHeight - tabHeight;
        CommonUtils.logd("outHeight = " + outHeight + ",tabHeight = " + tabHeight);
        CommonUtils.logd("width = " + (activity.segmentPager.getLayoutParams().width) + ",height = "
                + (activity.segmentPager.getLayoutParams().height));
        // The changed layout params only take effect on the next layout pass, so one is requested
        // here.
        activity.segmentPager.requestLayout();
        activity.segmentPager.invalidate();
    }

}
