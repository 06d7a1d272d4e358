// Stand-in for Tencent XG push's XGPushManager (not served): push registration, not rebuilt.
// Registration answers success with a token made for this device (a hash of the package, the
// Android id and the build). onActivityStarted returns the clicked notification that the
// activity's intent carries (XGPushClickedResult.EXTRA_CUSTOM_CONTENT), once, or null. Local
// notifications are only kept.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class XGPushManager {

    private static final List<XGLocalMessage> localMessages = new ArrayList<XGLocalMessage>();
    private static long nextLocalId = 1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account,
            final XGIOperateCallback callback) {
        final String token = deviceToken(context);
        if (XGPushConfig.debug) {
            Log.d("XGPushManager", "register account=" + account + " token=" + token);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token, 0);
                }
            });
        }
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        String custom = intent.getStringExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT);
        // A click is reported once, not again on every resume.
        intent.removeExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT);
        return new XGPushClickedResult(custom);
    }

    public static void onActivityStoped(Activity activity) {
    }

    public static synchronized void clearLocalNotifications(Context context) {
        localMessages.clear();
    }

    public static synchronized long addLocalNotification(Context context, XGLocalMessage message) {
        localMessages.add(message);
        return nextLocalId++;
    }

    static String deviceToken(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + "/" + androidId + "/" + Build.FINGERPRINT;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
