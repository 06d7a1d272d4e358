/*
 * Every click, whatever view was tapped, goes to the activity's message-list opener.
 */
package com.welvatia.duoxue.my;

import android.view.View;

class MyPageClickListener implements View.OnClickListener {

    final MyPageActivity activity;

    MyPageClickListener(MyPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showMessageList(v);
    }
}
