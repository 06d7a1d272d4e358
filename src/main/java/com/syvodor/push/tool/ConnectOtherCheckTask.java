/*
 * Sleeps 15000 ms on its own thread. If no reply arrived, it calls reportScreenStatistics before
 * reconnect(false); on a reply, it clears AppConstants.OPEN_SCREEN_STATE. On every path it ends by
 * marking the check completed.
 */
package com.syvodor.push.tool;

final class ConnectOtherCheckTask implements Runnable {
    final ConnectOtherCheck owner;

    ConnectOtherCheckTask(ConnectOtherCheck owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        Logger.info("Log", "8秒后执行的线程开始 执行");

        try {
            Thread.sleep(15000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            ConnectOtherCheck.markCheckCompleted(true);
        }

        if (!ConnectOtherCheck.serverReplied) {
            Logger.info("Log", "ConnectOtherCheck-------------41------没有收到BH---->");
            this.owner.connection.reportScreenStatistics();
            this.owner.connection.reconnect(false);
        } else {
            AppConstants.OPEN_SCREEN_STATE = false;
            Logger.info("Log", "ConnectOtherCheck-------------41------收到BH---->");
        }

        ConnectOtherCheck.markCheckCompleted(true);
    }
}
