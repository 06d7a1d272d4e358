/*
 * Applies loaded message pages to MessageListActivity's adapter. obj holds an ArrayList of
 * MessageItem: code 1 appends it, and code 2 replaces the list and clears the new-message state
 * through AppState. After any code, known or not, it ends the list's pull-to-refresh.
 */
package com.welvatia.duoxue.message;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.app.AppState;

import java.util.ArrayList;

/*default*/ class ListMessageHandler extends Handler {
    final MessageListActivity activity;

    /*default*/ ListMessageHandler(MessageListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void handleMessage(Message msg) {
        ArrayList<MessageItem> msgs = (ArrayList<MessageItem>) msg.obj;
        switch (msg.what) {
            case 1: // next page
                activity.adapter.addData(msgs);
                break;
            case 2: // first page
                activity.adapter.setData(msgs);
                AppState.clearNewMessages(activity.getApplicationContext());
                break;
            default:
                break;
        }

        activity.pullRefreshList.onRefreshComplete();
    }
}
