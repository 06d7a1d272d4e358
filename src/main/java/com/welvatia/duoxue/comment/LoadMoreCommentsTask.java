/*
 * Background runnable that fetches the next comment page from the activity and posts it as message
 * 2, which the handler appends to the list.
 */
package com.welvatia.duoxue.comment;

import android.os.Message;

import java.util.ArrayList;

class LoadMoreCommentsTask implements Runnable {
	final DetailedCommentActivity activity;

	LoadMoreCommentsTask(DetailedCommentActivity detailedCommentActivity) {
		activity = detailedCommentActivity;
	}

	public void run() {
		ArrayList list = activity.requestNextPage();
		Message message = activity.handler.obtainMessage(2, list);
		activity.handler.sendMessage(message);
	}
}
