/*
 * Handles taps on message rows. It marks the message read, then either sends the user to login
 * first or hands the message straight to MessageListActivity.onMessageClick.
 */
package com.welvatia.duoxue.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.my.UserLoginActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MessageListActivity activity;

	ItemClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The tap position is lowered by one before indexing messages, so position 1 maps to the first
	 * message.
	 */
	@Override
	public void onItemClick(AdapterView<?> listview, View convertView, int position, long arg3) {
		// 获得消息对象
		MessageItem msg = (MessageItem) activity.messages.get(position - 1);

		// 首先判断是否需要登录:
		// 带有orderinfo的一定要登录
		UserSession session = UserSession.getInstance(activity);

		// 标记为已读
		msg.setMessageRead(1);
		// The read flag is set and the list redrawn before the login check, so the row shows as
		// read even when login is still pending.
		activity.adapter.notifyDataSetInvalidated();

		// Login is required only when there is no session and isSpecialPage matches. The message
		// travels in the intent, and request code 1 is the one onActivityResult waits for.
		if (session == null && activity.isSpecialPage(msg)) {
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("EXTRA_CLIENT_MESSAGE_ITEM", msg);
			activity.startActivityForResult(intent, 1);
		} else {
			activity.onMessageClick(msg);
		}
	}
}
