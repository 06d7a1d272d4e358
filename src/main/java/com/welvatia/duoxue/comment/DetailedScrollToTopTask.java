/*
 * Runnable that sets the detailed-comment list's selection to the first row, which returns the
 * list to the top.
 */
package com.welvatia.duoxue.comment;

class DetailedScrollToTopTask implements Runnable {
	final DetailedCommentActivity activity;
	
	DetailedScrollToTopTask(DetailedCommentActivity detailedCommentActivity) {
		activity = detailedCommentActivity;
	}

	public void run() {
		activity.listView.setSelection(0);
	}
}
