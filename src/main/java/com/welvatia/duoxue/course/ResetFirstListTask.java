package com.welvatia.duoxue.course;

/**
 * Scrolls the course list of the load task's activity back to its first row.
 */
class ResetFirstListTask implements Runnable {

    final CourseListActivity.ListLoadTask task;

    ResetFirstListTask(CourseListActivity.ListLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.courseListView.setSelection(0);
    }

}
