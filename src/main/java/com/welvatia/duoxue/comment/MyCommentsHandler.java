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
		// what 1 replaces the list and scrolls to the top; what 2 appends a page.
		ArrayList arrayList = (ArrayList) message.obj;
		switch (message.what) {
			case 1: {
				activity.comments = arrayList;
				// Empty state is updated before notifying the adapter, so it matches the new list.
				activity.updateEmptyState();
				activity.adapter.notifyDataSetChanged();
				activity.setLoading(false);
				activity.listView.onRefreshComplete();
				activity.scrollToTop();
				break;
			}
			case 2: {
				activity.comments.addAll(arrayList);
				activity.updateEmptyState();
				activity.adapter.notifyDataSetChanged();
				activity.listView.onLoadComplete();
				break;
			}
		}
		// A null page counts as zero results for the list's paging.
		activity.listView.setResultSize(arrayList == null ? 0 : arrayList.size());
	}
}
