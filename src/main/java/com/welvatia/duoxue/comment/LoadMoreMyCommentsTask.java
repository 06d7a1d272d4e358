/*
 * Background runnable that fetches the next page of the user's own comments and posts it as
 * message 2, which the handler appends.
 */
package com.welvatia.duoxue.comment;

import android.os.Message;

import java.util.ArrayList;

class LoadMoreMyCommentsTask implements Runnable {
	final MyCommentsActivity activity;

	LoadMoreMyCommentsTask(MyCommentsActivity myCommentsActivity) {
		activity = myCommentsActivity;
	}

	public void run() {
		ArrayList arraylist = activity.requestNextPage();
		Message msg = activity.handler.obtainMessage(2, arraylist);
		activity.handler.sendMessage(msg);
	}

}
