/*
 * Runs on a worker thread. It sends the chosen item's id, with the owner's source type and remark,
 * through ApiClient, then posts a result to the owner's handler whether or not the call succeeded.
 */
package com.welvatia.duoxue;

import android.os.Message;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.ReportErrorItem;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class SubmitTask implements Runnable {
	SubmitTask(ErrorReportDialog owner, ArrayList items, int index) {
		this.owner = owner;
		this.items = items;
		this.index = index;
	}

	final ErrorReportDialog owner;
	final ArrayList items;
	final int index;

	@Override
	public void run() {
		// This default code of -1 is what gets posted if any of the caught exceptions occurs;
		// ReportHandler then treats it like any other non-success code.
		ApiResult result = new ApiResult(-1, "");
		try {
			ApiResult rv = ApiClient.submitReprotError(owner.context,
					((ReportErrorItem) items.get(index)).getId(),
					owner.reportSourceType, owner.reportRemark);
			result = rv;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Sent in finally, so the progress dialog is always dismissed, even when the request
			// fails.
			Message msg = owner.handler.obtainMessage(
					ErrorReportDialog.MSG_CODE_SUBMIT_ERROR_REPORT_DONE, result);
			owner.handler.sendMessage(msg);
		}
	}
}
