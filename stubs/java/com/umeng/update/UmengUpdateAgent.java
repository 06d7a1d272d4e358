// Stand-in for Umeng update's UmengUpdateAgent (not served): the update service is not rebuilt, so
// it knows no newer version. update() always calls the listener that is set back, once, on the
// main thread, with status 1 (no update), so that a dialog that waits for it can close.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    static final int STATUS_NO_UPDATE = 1;

    static volatile boolean updateAutoPopup = true;
    static volatile boolean updateOnlyWifi = true;
    private static volatile UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
