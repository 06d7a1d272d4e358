package com.welvatia.duoxue;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.app.AppState;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Loads the error types off the UI thread into AppState. The load-done message is always sent, so
 * the dialog leaves its loading state even when the request fails.
 */
class ErrorListLoader implements Runnable {
	ErrorListLoader(ErrorReportDialog owner) {
		this.owner = owner;
	}

	final ErrorReportDialog owner;

	@Override
	public void run() {
		try {
			AppState.getInstance(owner.context).setErrorList(
					ApiClient.requestReportErrorItemList(owner.context));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			owner.handler.sendEmptyMessage(
					ErrorReportDialog.MSG_CODE_REPORT_ERROR_LIST_LOAD_DONE);
		}
	}
}
