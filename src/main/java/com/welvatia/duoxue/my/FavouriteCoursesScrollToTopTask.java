/*
 * Runnable that scrolls the favourite-courses list back to its first row when it runs.
 */
package com.welvatia.duoxue.my;

class FavouriteCoursesScrollToTopTask implements Runnable {

    final FavouriteCoursesActivity activity;

    FavouriteCoursesScrollToTopTask(FavouriteCoursesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.setSelection(0);
    }
}
