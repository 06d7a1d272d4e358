/*
 * Applies comment-list results on the UI thread. Message 1 carries a first page that replaces the
 * activity's comments, clears loading and ends the refresh. Message 2 carries a further page that
 * is appended before load-more ends.
 */
package com.welvatia.duoxue.comment;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class DetailedCommentHandler extends Handler {

	final DetailedCommentActivity activity;

	DetailedCommentHandler(DetailedCommentActivity detailedCommentActivity) {
		activity = detailedCommentActivity;
	}

	public void handleMessage(Message message) {
		ArrayList alist = (ArrayList) message.obj;
		switch (message.what) {
			case 1: {
				// A null page keeps the previous list, yet loading and refresh still end, so the
				// view never stays in its busy state.
				if (alist != null) {
					activity.comments = alist;
				}
				activity.adapter.notifyDataSetChanged();
				activity.setLoading(false);
				activity.refreshList();
				activity.listView.onRefreshComplete();
				break;
			}
			case 2: {
				if (alist != null) {
					activity.comments.addAll(alist);
				}
				activity.adapter.notifyDataSetChanged();
				activity.listView.onLoadComplete();
				break;
			}
		}
		// Both messages report the page size to the list view, with 0 for a null page.
		activity.listView.setResultSize(alist == null ? 0 : alist.size());
	}
}
