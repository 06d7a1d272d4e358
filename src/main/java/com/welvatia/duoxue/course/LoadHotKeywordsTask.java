/*
 * Fetches the hot keywords for the search activity, then posts a message with what 0 to its
 * handler, which only happens after the fetch returns.
 */
package com.welvatia.duoxue.course;

import android.os.Message;

import com.welvatia.duoxue.PageLoading;

class LoadHotKeywordsTask implements Runnable {

    final CourseSearchActivity activity;

    LoadHotKeywordsTask(CourseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PageLoading.getHotKeywords(activity);
        Message message = activity.handler.obtainMessage(0);
        activity.handler.sendMessage(message);
    }

}
