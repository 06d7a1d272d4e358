/*
 * Runs a once-per-second loop. Handling message 0 first drops any queued copies, so only one loop
 * runs, then calls the counter's tick and posts the next message 0 a second later.
 */
package com.welvatia.duoxue.customview;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final DownTimeCounter counter;

    CountdownHandler(DownTimeCounter counter) {
        this.counter = counter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                removeMessages(0);
                counter.tick();
                sendMessageDelayed(obtainMessage(0),  1000);
                break;
        }
    }
}
