/*
 * Runs on its own thread and sleeps 8000 ms; an interrupt ends the wait early. If
 * ConnectCheck.serverReplied is still false, it calls reconnect(false) on the owner's connection,
 * and on every path it then marks the check completed.
 */
package com.syvodor.push.tool;

final class ConnectCheckTask implements Runnable {
    final ConnectCheck owner;

    ConnectCheckTask(ConnectCheck owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {

        Logger.info("Log", "CH----8秒后执行的线程开始 执行");

        try {
            Thread.sleep(8000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            ConnectCheck.markCheckCompleted(true);
        }

        if (!ConnectCheck.serverReplied) {
            Logger.info("Log", "ConnectOtherCheck-------------41------没有收到CH---->");
            this.owner.connection.reconnect(false);
        } else {
            Logger.info("Log", "ConnectOtherCheck-------------41------收到CH---->");
        }

        ConnectCheck.markCheckCompleted(true);
    }
}
