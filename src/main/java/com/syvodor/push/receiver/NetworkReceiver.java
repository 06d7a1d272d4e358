package com.syvodor.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvodor.push.service.PushService;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil2;

/**
 * Connectivity changes: notes a lost network, and reconnects when it comes back.
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PushUtil2.NetworkDetector(context)) {
			AppConstants.DISCONNECT_NETWORK_STATE = true;
			return;
		}
		if (PushService.connection != null) {
			if (!AppConstants.IS_LOGIN_SUCCESS)
				PushService.connection.reconnect(false);
		} else if (AppConstants.IS_START_CONNECT) {
			context.startService(new Intent(context, PushService.class));
		}
	}
}
