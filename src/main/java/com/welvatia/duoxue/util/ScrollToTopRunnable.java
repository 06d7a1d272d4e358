/*
 * Posted task that scrolls a ScrollView back to position (0, 0) once the UI thread runs it.
 */
package com.welvatia.duoxue.util;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
    final ScrollView scrollView;

    ScrollToTopRunnable(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, 0);
    }
}
