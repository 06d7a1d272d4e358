/*
 * Applies the pages of registered activities produced by RegisteredActivitiesLoadTask, on the
 * handler's thread. Message 0 replaces the list and ends the pull refresh. Message 1 appends a
 * further page and ends the load-more state. Every message then reports its batch size to the list
 * view.
 */
package com.welvatia.duoxue.my;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.welvatia.duoxue.model.ActivityInfo2;

class RegisteredActivitiesHandler extends Handler {

    final RegisteredActivitiesPage page;

    RegisteredActivitiesHandler(RegisteredActivitiesPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {

        @SuppressWarnings("unchecked")
        ArrayList<ActivityInfo2> infos = (ArrayList<ActivityInfo2>) msg.obj;

        switch (msg.what) {

            case 0:
                // Queued refresh messages are cleared so a stale one is not applied after this
                // one.
                removeMessages(0);
                page.adapter.setDatas(infos);
                page.listView.onRefreshComplete();
                page.showResult(infos);
                page.refreshListView();
                break;

            case 1:
                removeMessages(1);
                if (infos != null) {
                    page.adapter.addData(infos);
                }
                page.listView.onLoadComplete();
                break;

            default:
                break;
        }

        // A null batch is reported as zero, and a full page of the 20 entries the load task
        // requests reports 20.
        if (infos == null) {
            page.listView.setResultSize(0);
        } else {
            page.listView.setResultSize(infos.size());
        }
    }

}
