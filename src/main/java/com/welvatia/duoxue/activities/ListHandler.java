package com.welvatia.duoxue.activities;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.model.ActivityInfo2;

import java.util.ArrayList;

class ListHandler extends Handler {
    final ActivityListFragment fragment;

    ListHandler(ActivityListFragment a) {
		fragment = a;
	}

	@SuppressWarnings("unchecked")
    @Override
	public void handleMessage(Message msg) {
		ArrayList<ActivityInfo2> results = (ArrayList<ActivityInfo2>) msg.obj;
		switch (msg.what) {
		case 0: {
            removeMessages(0);
            fragment.adapter.setActivities(results);
            fragment.listView.onRefreshComplete();
            fragment.showContent();
			break;
		}
		case 1: {
            removeMessages(1);
            fragment.adapter.addActivities(results);
            fragment.listView.onLoadComplete();
			break;
		}
		}
        fragment.listView.setResultSize(results == null ? 0 : results.size());
	}

}
