/*
 * Keeps the image indicator in step with the pager. Only onPageScrolled does work; the other two
 * callbacks are empty.
 */
package com.welvatia.duoxue.course;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

    final CourseIntroductionActivity activity;
    final int pageCount;

    ImagePageChangeListener(CourseIntroductionActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only update the indicator once the page has settled
        if (positionOffset == 0) {
            // Modulo folds any pager position onto the real pages; for example, position 7 with 3
            // pages marks page 1. pageCount must not be 0.
            final int realPosition = (position % pageCount);
            CourseIntroductionActivity.updateIndicator(activity, pageCount, realPosition);
        }
    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
