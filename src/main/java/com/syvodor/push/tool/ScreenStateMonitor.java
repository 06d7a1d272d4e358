package com.syvodor.push.tool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.Method;

public final class ScreenStateMonitor {
    private ScreenReceiver receiver;
    private Context context;
    ScreenStateListener listener;
    private static Method isScreenOnMethod;
    public ScreenStateMonitor(Context context) {
        this.context = context;
        receiver = new ScreenReceiver(this);
        // retrieve screen state method
        try {
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
        } catch (NoSuchMethodException nsme) {}
    }
    private static boolean isScreenOn(PowerManager pm) {
        boolean screenState = false;
        try {
            screenState = (Boolean) isScreenOnMethod.invoke(pm);
        } catch (Exception e) {
            return false;
        }
        return screenState;
    }
    public final void unregister() {
        context.unregisterReceiver(receiver);
    }
    public final void register(ScreenStateListener listener) {
        this.listener = listener;
        // register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
        // get current state
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (isScreenOn(pm)) {
            // trigger screen on event
            if (this.listener != null)
                this.listener.onScreenOn();
        } else {
            // trigger screen off event
            if (this.listener != null)
                this.listener.onScreenOff();
        }
    }
}
