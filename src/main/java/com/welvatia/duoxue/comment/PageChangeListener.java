/*
 * Keeps the image viewer's title set to a position counter over its pages.
 */
package com.welvatia.duoxue.comment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewPagerActivity activity;

    PageChangeListener(ViewPagerActivity viewpageractivity) {
        activity = viewpageractivity;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The title changes only when the pager rests exactly on a page, so mid-swipe offsets are
        // skipped. For example, the third of five images gives 3/5.
        if (positionOffset == 0.0D)
            activity.setTitle(position + 1 + "/" + activity.adapter.getCount());
    }

    public void onPageSelected(int i) {
    }
}
