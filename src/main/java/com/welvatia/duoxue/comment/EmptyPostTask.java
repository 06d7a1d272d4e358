/*
 * Runnable with an empty body; ViewPagerActivity posts it to the pager, and running it changes
 * nothing.
 */
package com.welvatia.duoxue.comment;

class EmptyPostTask implements Runnable {
    final ViewPagerActivity activity;

    EmptyPostTask(ViewPagerActivity viewpageractivity) {
        activity = viewpageractivity;
    }

    public void run() {
    }
}
