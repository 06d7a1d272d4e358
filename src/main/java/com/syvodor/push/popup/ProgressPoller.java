/*
 * Polls on a background thread: while running, it sleeps one second and then sends an empty
 * message with what = 3 to the owner's handler, which drives the progress refresh. stop() only
 * clears the volatile flag, so the loop ends at its next check, up to one second later. Each
 * start() call launches a new thread.
 */
package com.syvodor.push.popup;

import com.syvodor.push.tool.LogUtil;

final class ProgressPoller implements Runnable {
    final PushWindow owner;

    /**
     * Volatile, so a stop() called from another thread is seen by the polling loop.
     */
    private volatile boolean running;

    public ProgressPoller(PushWindow win) {
        this.owner = win;
        this.running = false;
    }

    public final void start() {
        this.running = true;
        new Thread(this).start();
    }

    public final void stop() {
        this.running = false;
    }

    @Override
    public final void run() {
        while (true) {
            if (!this.running) {
                return;
            }
            try {
                // An interrupt only cuts the sleep short and is logged. The loop keeps running
                // until the flag is cleared, and a message is still sent on that pass.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.d("Log", "WindView---------132----线程在跑---->");
            this.owner.handler.sendEmptyMessage(3);
        }
    }
}
