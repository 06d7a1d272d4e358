/*
 * Probes the push connection. startCheck sends a check packet and starts a ConnectCheckTask
 * thread, which reconnects unless markServerReplied is called within eight seconds. The flags are
 * static, so creating a new instance clears them even for a check already in flight. With no
 * connection or no network, startCheck does nothing and checkCompleted stays false.
 */
package com.syvodor.push.tool;

import com.syvodor.push.service.PushService;

public final class ConnectCheck {

    static volatile boolean serverReplied;
    static volatile boolean checkCompleted = true;
    private static long lastCheckTime = 0L;

    private Runnable checkTask;
    PushClient connection;

    public ConnectCheck() {
        super();
        this.checkTask = new ConnectCheckTask(this);
        Logger.info("Log", "CH----是否收到服务端返回被初始化成 false");
        serverReplied = false;
        checkCompleted = false;
        this.connection = PushService.connection;
    }

    public static void setLastCheckTime(long time) {
        lastCheckTime = time;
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

    public static long getLastCheckTime() {
        return lastCheckTime;
    }

    public final void startCheck() {
        if (this.connection != null && PushUtil2.NetworkDetector(this.connection.getService())) {
            this.connection.sendCheck();
            Logger.info("Log", "CH----开始一个8秒后执行的线程");
            (new Thread(checkTask)).start();
        }
    }
}
