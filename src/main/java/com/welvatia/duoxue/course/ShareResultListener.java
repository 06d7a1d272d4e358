/*
 * Shows a toast when a share starts and another with its outcome.
 */
package com.welvatia.duoxue.course;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {

    final CourseIntroductionActivity activity;

    ShareResultListener(CourseIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Toast.makeText(activity, "开始分享.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        // Status 200 counts as success. Any other code is shown in brackets, and -101 also appends
        // a fixed note, so 500 shows the failure text with [500] and nothing after it.
        if (stCode == 200) {
            Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
        } else {
            String eMsg = "";
            if (stCode == -101) {
                eMsg = "没有授权";
            }
            Toast.makeText(activity, "分享失败[" + stCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
        }

    }

}
