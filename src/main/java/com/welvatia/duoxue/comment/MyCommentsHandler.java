/*
 * Applies results for the user's own comment list on the UI thread. Message 1 replaces the list
 * with a first page, ends loading and refresh, and scrolls to the top. Message 2 appends a further
 * page and ends load-more.
 */
package com.welvatia.duoxue.comment;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class MyCommentsHandler extends Handler {
	final MyCommentsActivity activity;

	MyCommentsHandler(MyCommentsActivity myCommentsActivity) {
		activity = myCommentsActivity;
	}

	@Override
	public void handleMessage(Message message) {
		ArrayList arrayList = (ArrayList) message.obj;
		switch (message.what) {
			case 1: {
				// A null page leaves the previous comments in place, but the remaining steps still
				// run.
				if (arrayList != null) {
					activity.comments = arrayList;
				}
				activity.adapter.notifyDataSetChanged();
				// The loading state is left before the empty state is set, so an empty list keeps
				// its root hidden.
				activity.setLoading(false);
				activity.updateEmptyState();
				activity.listView.onRefreshComplete();
				activity.scrollToTop();
				break;
			}
			case 2: {
				if (arrayList != null) {
					activity.comments.addAll(arrayList);
				}
				// The empty state is checked again after appending and before the adapter is
				// notified.
				activity.updateEmptyState();
				activity.adapter.notifyDataSetChanged();
				activity.listView.onLoadComplete();
				break;
			}
		}
		// Both messages report the page size to the list view, with 0 when the page is null.
		activity.listView.setResultSize(arrayList == null ? 0 : arrayList.size());
	}
}
