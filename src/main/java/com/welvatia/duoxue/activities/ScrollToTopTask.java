/*
 * Runnable that scrolls the given ScrollView to its top-left corner and then calls showContent on
 * the activity reached through the owning load task, so the content is shown starting from the
 * top.
 */
package com.welvatia.duoxue.activities;

import android.widget.ScrollView;

class ScrollToTopTask implements Runnable {
    @SuppressWarnings("hiding")
    final ActivityIntroductionActivity.LoadDetailTask owner;
    final ScrollView    scrollView;

    ScrollToTopTask(ActivityIntroductionActivity.LoadDetailTask owner, ScrollView scrollView) {
        this.owner = owner;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, 0);
        owner.outer.showContent();
    }
}
