package com.syvodor.push.receiver;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.ConnectOtherCheck;

/**
 * One heartbeat alarm: while logged in, a heartbeat ("hb", answered by "bh" within 15 s), the
 * two-way check and the 2G interval; otherwise the disconnect handling and a reconnect.
 */
public class HeartbeatCheckThread extends Thread {
	final CheckConnectRecevier receiver;

	public HeartbeatCheckThread(CheckConnectRecevier receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.pushClient != null && receiver.pushClient.isRunning && AppConstants.IS_LOGIN_SUCCESS) {
			new ConnectOtherCheck().startCheck();
			CheckConnectRecevier.checkTwoWayHeartbeat(receiver, true);
			CheckConnectRecevier.adjustHeartbeatInterval(receiver);
		} else {
			CheckConnectRecevier.onDisconnected(receiver);
		}
	}
}
