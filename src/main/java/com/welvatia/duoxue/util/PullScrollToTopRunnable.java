/*
 * Posted task that scrolls the inner ScrollView of a pull-to-refresh view back to its top.
 */
package com.welvatia.duoxue.util;

import android.widget.ScrollView;

final class PullScrollToTopRunnable implements Runnable {
    final ScrollView scrollView;

    PullScrollToTopRunnable(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
    	 scrollView.scrollTo(0, 0);
    }
}
