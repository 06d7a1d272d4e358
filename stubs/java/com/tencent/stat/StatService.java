// Stand-in for Tencent MTA's StatService (not served): an analytics service, not rebuilt. Events
// are only written to the log when debugging is on.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        log(eventId + " " + Arrays.toString(args));
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        log(eventId + " " + properties);
    }

    private static void log(String text) {
        if (StatConfig.debugEnable) {
            Log.d(TAG, text);
        }
    }
}
