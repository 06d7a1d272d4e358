package com.welvatia.duoxue.comment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewPagerActivity activity;

    PageChangeListener(ViewPagerActivity viewpageractivity) {
        activity = viewpageractivity;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i1) {
        // Updates the title only once a page is fully settled: page index 1 of 5 shows "2/5".
        if (f == 0.0D)
            activity.setTitle(i + 1 + "/" + activity.adapter.getCount());
    }

    public void onPageSelected(int i) {
    }
}
