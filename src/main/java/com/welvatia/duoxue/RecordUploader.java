package com.welvatia.duoxue;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.model.ActionLog;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.DeviceInfo;
import com.welvatia.duoxue.util.CommonUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class RecordUploader implements Runnable {
	final HomePageActivity activity;

    RecordUploader(HomePageActivity a) {
		activity = a;
	}

    @Override
	public void run() {
        List<ActionLog> callRecords = AppDatabase.getInstance(activity).queryAllCallRecord();
        for (ActionLog record : callRecords) {
			ApiResult ar = new ApiResult(-1, "");
			try {
				ar = ApiClient.submitCallBehavior(activity, record);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (ar.getCode() == ErrorCodes.SUCCESS) {
                CommonUtils.logd("record submit ok = " + record.toString());
                AppDatabase.getInstance(activity).deleteCallRecord(record);
			}
		}

        List<DeviceInfo> openAppRecords = AppDatabase.getInstance(activity).queryOpenAppRecord();
		for (DeviceInfo aiOpenApp : openAppRecords) {
            ApiResult ar = new ApiResult(-1, "");
			try {
				ar = ApiClient.submitOpenAppBehavior(activity, aiOpenApp);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (ar.getCode() == ErrorCodes.SUCCESS) {
                CommonUtils.logd("openApp record submit ok = " + aiOpenApp.toString());
                AppDatabase.getInstance(activity).deleteOpenAppRecord(aiOpenApp);
			}
		}

		activity.refreshing = false;
	}
}
