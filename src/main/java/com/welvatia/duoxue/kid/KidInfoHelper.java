/*
 * Keeps the current account's kid info in the in-memory AppState and mirrors it as a string in
 * shared preferences, restoring the memory copy from that string when it is empty.
 */
package com.welvatia.duoxue.kid;

import android.content.Context;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.util.CommonUtils;

/**
 * 宝宝信息帮助类
 * @see KidInfo
 * @see AppState
 */
public class KidInfoHelper {
    /**
     * 设置当前账户的宝宝信息
     * @param context
     * @param userKidInfo
     */
    public static void setUserKidInfo(Context context, KidInfo userKidInfo) {
        AppState.getInstance(context).setKidInfo(
                userKidInfo);
        // The stored text is KidInfo.toString output, so KidInfo.from must accept that format;
        // null is stored as an empty string.
        CommonUtils.writeToSharePreference(context, "KEY_KID_INFO_STRING", userKidInfo == null ? "" : userKidInfo.toString());
    }

    /**
     * 获取当前账户的宝宝信息
     * @param context
     * @return KidInfo 获取不到宝宝信息时返回null
     */
    public static KidInfo getUserKidInfo(Context context) {
        KidInfo kidInfo = AppState.getInstance(context).getKidInfo();
        if (kidInfo == null) {
            String kidInfoString = CommonUtils.getValueFromSharedPreference(context,
                    "KEY_KID_INFO_STRING");
            kidInfo = KidInfo.from(kidInfoString);
            if (kidInfo != null) {
                // Caches the restored value in AppState so later calls skip parsing; this also
                // writes the same string back to preferences.
                setUserKidInfo(context, kidInfo);
            }
        }
        return kidInfo;
    }

}
