// Stand-in for Umeng update's UmengUpdateAgent (not served): a small replacement of the update
// service. The version it offers is the system property umeng.update.version (a name such as 2.0;
// unset: nothing offered). update() compares it with the app's versionName, dotted numbers, on a
// worker thread and answers on the main thread: status 0 with the offered version when it is newer,
// else 1. A listener that is set gets the answer; with none and auto popup on, an update shows
// showUpdateDialog, a plain dialog naming the version with one button that closes it (no download).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubs.backend.BackendServer;

public class UmengUpdateAgent {

    static final int STATUS_HAS_UPDATE = 0;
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

    public static void update(final Context context) {
        final UmengUpdateListener l = listener;
        final boolean popup = updateAutoPopup;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateResponse response = offered(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onUpdateReturned(response != null ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE, response);
                        } else if (response != null && popup) {
                            showUpdateDialog(context, response);
                        }
                    }
                });
            }
        }).start();
    }

    /** The offered version when it is newer than the app's own, else null. */
    static UpdateResponse offered(Context context) {
        String offered = System.getProperty("umeng.update.version", "").trim();
        if (offered.isEmpty()) {
            return null;
        }
        String own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
        return BackendServer.compareVersions(offered, own) > 0 ? new UpdateResponse(offered) : null;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本")
                .setMessage("新版本 " + response.version + " 可以更新了")
                .setPositiveButton("关闭", null).show();
    }
}
