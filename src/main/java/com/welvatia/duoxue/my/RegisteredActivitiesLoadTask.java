/*
 * Background loader for the registered-activities list. It asks for 20 entries from startIndex,
 * using the current user session. The list is then sent to the page's handler under the given
 * message code, which is 0 for a refresh and 1 for appending, the two codes
 * RegisteredActivitiesHandler acts on.
 */
package com.welvatia.duoxue.my;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.model.ActivityInfo2;

class RegisteredActivitiesLoadTask implements Runnable {

    /**
     * Offset of the first entry to fetch. It is sent as a string together with a fixed count of
     * 20.
     */
    private final int startIndex;

    final RegisteredActivitiesPage page;

    final int what;

    RegisteredActivitiesLoadTask(RegisteredActivitiesPage page, int startIndex, int what) {

        this.page = page;
        this.startIndex = startIndex;
        this.what = what;
    }

    @Override
    public void run() {
        ArrayList<ActivityInfo2> lst = new ArrayList<ActivityInfo2>();
        JSONObject j = new JSONObject();
        try {
            j.put("startIndex", startIndex + "");
            j.put("count",
                    "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The session is read again on each run and stored on the page, so the request uses
        // whatever login is current at that moment.
        page.userSession = UserSession
                .getInstance(page.getApplicationContext());
        // This is set to false only when the request returns without throwing.
        boolean failed = true;
        try {
            lst = ApiClient2.requestBookedInfos(page.userSession, null, 2,
                    j, page);
            failed = false;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent even after an exception, so the handler still ends the refresh or load: a failed
        // refresh sends back the rows already shown, and a failed load appends the empty list.
        page.handler
                .sendMessage(page.handler.obtainMessage(what, failed && what == 0 ? page.adapter.getDatas() : lst));
    }

}
