/*
 * Background runnable that fetches the first page of the user's comments and posts it as message
 * 1, which makes the handler replace the list.
 */
package com.welvatia.duoxue.comment;

import android.os.Message;

import java.util.ArrayList;

class RefreshMyCommentsTask implements Runnable {
	final MyCommentsActivity activity;

	RefreshMyCommentsTask(MyCommentsActivity myCommentsActivity) {
		activity = myCommentsActivity;
	}

	public void run() {
		ArrayList arraylist = activity.requestFirstPage();
		Message msg = activity.handler.obtainMessage(1, arraylist);
		activity.handler.sendMessage(msg);
	}
}
