/*
 * Broadcast receiver that shows or hides the push window on the literal actions "show" and
 * "disShow". A "show" is suppressed when the phone app or the package installer is the top
 * activity: in that case the window is hidden and the enabled flag is cleared. Otherwise the
 * window is shown once, guarded by the static sEnabled flag. "disShow" always hides the window and
 * clears the flag.
 */
package com.syvodor.push.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvodor.push.tool.LogUtil;

final class DisplayReceiver extends BroadcastReceiver {
    final PushWindow owner;

    DisplayReceiver(PushWindow win) {
        this.owner = win;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("show")) {
            // Both top-activity checks run before branching. Either match hides the window and
            // stops handling, so the window never covers a call or an install screen.
            boolean hasPackageInstaller = this.owner.isTopActivity("com.android.packageinstaller");
            boolean hasPhone = this.owner.isTopActivity("com.android.phone");
            if (hasPhone || hasPackageInstaller) {
                if (hasPhone) {
                    PushWindow.sEnabled = false;
                    this.owner.hideWindow();
                    return;
                } else if (hasPackageInstaller) {
                    PushWindow.sEnabled = false;
                    this.owner.hideWindow();
                    return;
                }
            }
            LogUtil.d("Log", "下载完成展示界面----231-------------->");
            // sEnabled acts as an "already shown" latch. Repeated "show" broadcasts call
            // showWindow only on the first one after the flag was cleared.
            if (!PushWindow.sEnabled) {
                PushWindow.sEnabled = true;
                LogUtil.log("Log", "下载完成展示界面----------234-------->" + hasPackageInstaller);
                this.owner.showWindow();
            }
        } else if (action.equals("disShow")) {
            // "disShow" hides the window and clears sEnabled, so a later "show" shows it again.
            PushWindow.sEnabled = false;
            this.owner.hideWindow();
        }
    }
}
