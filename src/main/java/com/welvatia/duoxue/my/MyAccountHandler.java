/*
 * Account-screen handler: message 1 refreshes the shown account details and then hides the loading
 * indicator, and any other code is ignored.
 */
package com.welvatia.duoxue.my;

import android.os.Handler;
import android.os.Message;

class MyAccountHandler extends Handler {

    final MyAccountActivity activity;

    MyAccountHandler(MyAccountActivity activity) {

        this.activity = activity;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.refreshAccountInfo();
                activity.showLoading(false);
                break;
            default:
                break;
        }
    }
}
