/*
 * Heartbeat probe built like ConnectCheck. The constructor clears the static flags and captures
 * PushService.connection. startCheck sends a heartbeat and starts ConnectOtherCheckTask, which
 * acts unless markServerReplied is called first. With no connection or no network, it sets
 * checkCompleted to true at once, so isCheckCompleted reports true without any thread running.
 */
package com.syvodor.push.tool;

import com.syvodor.push.service.PushService;

public final class ConnectOtherCheck {
    static volatile boolean serverReplied;
    static volatile boolean checkCompleted = true;

    private Runnable checkTask;

    PushClient connection;

    public ConnectOtherCheck() {
        super();
        this.checkTask = new ConnectOtherCheckTask(this);

        Logger.info("Log", "ConnectOtherCheck------18-----是否收到服务端返回被初始化成 false");
        serverReplied = false;
        checkCompleted = false;
        this.connection = PushService.connection;
    }

    public static void markCheckCompleted(boolean completed) {
        checkCompleted = true;
    }

    public static void markServerReplied() {
        serverReplied = true;
    }

    public static boolean isCheckCompleted() {
        return checkCompleted;
    }

    public final void startCheck() {
        if (this.connection == null || !PushUtil2.NetworkDetector(this.connection.getService())) {
            Logger.warn("Log", "ConnectOtherCheck-------------27------>");
            checkCompleted = true;
        } else {
            this.connection.sendHeartbeat();
            Logger.info("Log", "开始一个8秒后执行的线程");
            (new Thread(checkTask)).start();
        }
    }
}
