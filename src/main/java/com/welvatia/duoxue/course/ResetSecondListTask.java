package com.welvatia.duoxue.course;

/**
 * Scrolls the school list of the load task's activity back to its first row.
 */
class ResetSecondListTask implements Runnable {

    final CourseListActivity.ListLoadTask task;

    ResetSecondListTask(CourseListActivity.ListLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.schoolListView.setSelection(0);
    }

}
