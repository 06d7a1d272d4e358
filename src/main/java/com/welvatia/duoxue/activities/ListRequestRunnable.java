package com.welvatia.duoxue.activities;

import java.io.IOException;
import java.util.ArrayList;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.model.ActivityInfo2;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class ListRequestRunnable implements Runnable {
    final ActivityListFragment fragment;
    final JSONObject params;
    final int what;

    ListRequestRunnable(ActivityListFragment a, JSONObject p, int w) {
		fragment = a;
        params = p;
		what = w;
	}

	@Override
	public void run() {
		ArrayList<ActivityInfo2> results = new ArrayList<ActivityInfo2>();
		boolean fetched = false;
		try {
            results = ApiClient.requestDataInfoList(ApiClient.REQ_ACTIVITY_LIST, params,
                    fragment.getActivity());
            fetched = true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // If the first-page request failed, the list already shown is passed on instead.
        fragment.handler.sendMessage(fragment.handler.obtainMessage(what, !fetched && what == 0 ? fragment.adapter.getActivities() : results));
	}
}
