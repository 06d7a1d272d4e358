/*
 * My-page handler: message 1 switches the fragment to its logged-in state when a session exists,
 * and it ends the loading state either way.
 */
package com.welvatia.duoxue.my;

import android.os.Handler;
import android.os.Message;

import com.welvatia.duoxue.api.UserSession;

class MyPageFragmentHandler extends Handler {

    final MyPageFragment fragment;

    MyPageFragmentHandler(MyPageFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (UserSession.getInstance(fragment
                        .context) != null) {

                    fragment.setLoggedIn();
                }

                // This runs even when no session exists, so message 1 always turns the loading
                // state off.
                fragment.setLoadingState(false);

                break;

            default:
                break;
        }
    }
}
