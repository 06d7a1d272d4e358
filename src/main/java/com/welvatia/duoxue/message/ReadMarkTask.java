/*
 * Runnable that records one message as read. It first marks the message checked in the local
 * AppDatabase. Then, only for messages the activity reports as openable, it sends the message id
 * and the current time to ApiClient2 and logs the returned flag. Each caught exception is printed
 * and swallowed, so the task ends quietly.
 */
package com.welvatia.duoxue.message;

import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.util.CommonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/*default*/class ReadMarkTask implements Runnable {

    final MessageItem message;
    final MessageListActivity activity;

    /*default*/ReadMarkTask(MessageListActivity activity, MessageItem msg) {
        this.activity = activity;
        this.message = msg;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("id", message.getId() + "");
            jsonBody.put("time", System.currentTimeMillis() + "");
            // The local mark comes before the server request and does not depend on it, so the row
            // counts as checked even when the request later fails.
            AppDatabase.getInstance(activity.getApplicationContext())
                    .markMessageAsChecked(message);
            if (activity.isOpenable(message)) {
                boolean result = ApiClient2.requestMessageInfo(jsonBody, activity);
                CommonUtils.logd("message id = " + message.getId()
                        + " has been read? result = " + result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
