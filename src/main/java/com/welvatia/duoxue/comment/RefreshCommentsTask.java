/*
 * Background runnable that fetches the first comment page and then calls loadItemInfo. Only after
 * both have run does it post the page as message 1, so the handler replaces the list.
 */
package com.welvatia.duoxue.comment;

import android.os.Message;

import java.util.ArrayList;

class RefreshCommentsTask implements Runnable {

	final DetailedCommentActivity activity;

	RefreshCommentsTask(DetailedCommentActivity detailedCommentActivity) {
		activity = detailedCommentActivity;
	}

	public void run() {
		ArrayList alist = activity.requestFirstPage();
		activity.loadItemInfo();
		Message message = activity.handler.obtainMessage(1, alist);
		activity.handler.sendMessage(message);
	}
}
