package com.syvodor.push.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver {
	final ScreenStateMonitor monitor;
    private String action = null;
	ScreenReceiver(ScreenStateMonitor monitor){
		super();
		this.monitor = monitor;
	}
    public final void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            monitor.listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            monitor.listener.onScreenOff();
        }
    }
}
