/*
 * Close-button handler for the push window. It clears the shared enabled flag, hides the window,
 * stops its controller, resets its state, and unregisters the download content observer, so
 * progress callbacks no longer reach the window.
 */
package com.syvodor.push.popup;

import android.view.View;

import com.syvodor.push.tool.LogUtil;

final class CloseClickListener implements View.OnClickListener {
    final PushWindow owner;

    CloseClickListener(PushWindow win) {
        this.owner = win;
    }

    @Override
    public final void onClick(View view) {
        // Clearing the flag first means a later "show" broadcast to DisplayReceiver shows the
        // window again.
        PushWindow.sEnabled = false;
        this.owner.hideWindow();
        this.owner.stopController();
        PushWindow.resetState(this.owner);
        LogUtil.d("wu", "WindowViewHuTui-----------502---观察者卸载---->");
        this.owner.context.getContentResolver().unregisterContentObserver(this.owner.downloadObserver);
    }
}
