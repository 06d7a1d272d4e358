/*
 * Worker that sends the feedback text to the server. It then posts a FeedbackResultTask through
 * the clicked view, so the toast and the finish happen on that view's thread.
 */
package com.welvatia.duoxue.my;

import android.view.View;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.model.ApiResult;

class FeedbackSubmitTask implements Runnable {

    final FeedbackSubmitClickListener listener;

    final String con;

    final View v;

    FeedbackSubmitTask(FeedbackSubmitClickListener listener,
                               String con, View v) {
        this.listener = listener;
        this.con = con;
        this.v = v;
    }

    @Override
    public void run() {
        // This default, with code -1, stays in place if any of the caught exceptions is thrown, so
        // the result task reports a failure.
        ApiResult apiResult = new ApiResult(-1, "");
        try {
            apiResult = ApiClient.submitFeedback(
                    listener.activity
                            .getApplicationContext(), con);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A zero delay just queues the result on the view's message loop. It is posted whether or
        // not the request succeeded.
        v.postDelayed(new FeedbackResultTask(this,
                apiResult), 0);
    }

}
