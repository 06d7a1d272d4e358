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
        // If the first-page request of a sort already shown failed, its list is passed on instead;
        // another sort's list, still shown while a new sort loads, is not.
        fragment.handler.sendMessage(fragment.handler.obtainMessage(what, !fetched && what == 0
                && fragment.cache.containsKey(fragment.sortType) ? fragment.adapter.getActivities() : results));
	}
}
