/*
 * Runnable that selects the first row of the user's comment list, which returns the list to the
 * top.
 */
package com.welvatia.duoxue.comment;

class MyCommentsScrollToTopTask implements Runnable {

	final MyCommentsActivity activity;

	MyCommentsScrollToTopTask(MyCommentsActivity myCommentsActivity) {
		activity = myCommentsActivity;
	}

	public void run() {
		activity.listView.setSelection(0);
	}
}
