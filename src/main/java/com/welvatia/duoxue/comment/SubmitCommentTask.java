/*
 * Runs off the UI thread to submit a comment. It uploads the prepared image files through the
 * activity, builds the comment JSON from the returned list and posts it with the user session. On
 * success it stores a flag in shared preferences, shows a tip and sends message 3, after which the
 * handler clears the image store and finishes. On failure it shows a tip with the error
 * description. In every case it closes the progress dialog, clears the submitting flag and deletes
 * the image directory.
 */
package com.welvatia.duoxue.comment;

import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.images.ImageFileUtils;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class SubmitCommentTask implements Runnable {
	final AddingCommentsActivity activity;
	final List urls;
	final UserSession user;

	SubmitCommentTask(AddingCommentsActivity addingCommentsActivity, List list, UserSession usersession) {
		activity = addingCommentsActivity;
		urls = list;
		user = usersession;
	}

	public void run() {
		ArrayList arraylist = activity.uploadImages(urls);
		// The uploaded URLs are logged only when their count matches the local file list, but they
		// are passed to buildCommentJson whatever their count.
		if (urls != null && arraylist != null && urls.size() == arraylist.size()) {
			String url;
			for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); CommonUtils.logd("url: " + url)) {
				url = (String) iterator.next();
			}

		}
		// If any of the exceptions below is thrown, this default result stays in place, and its
		// code then decides which branch runs.
		ApiResult apiResult = new ApiResult(-1, "");
		try {
			apiResult =
					ApiClient2.submitComment(
							user,
							activity.commentType,
							activity.buildCommentJson(arraylist),
							activity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (apiResult.getCode() == ErrorCodes.SUCCESS) {
			CommonUtils.writeToSharePreference(activity, "KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "1");//点评
			ViewUtils.showTips(activity.submitButton,"点评成功");
			activity.handler.sendEmptyMessage(3);
		}  else {
			ViewUtils.showTips(activity.submitButton,"点评失败,"+ErrorCodes.descFor(apiResult));
		}

		if (activity.progressDialog  != null) {
			activity.progressDialog.dismiss();
			// The reference is cleared after dismissal, so the null check prevents a second
			// dismiss on this dialog.
			activity.progressDialog = null;
		}
		activity.submitting = false;
		ImageFileUtils.deleteDir();
	}
}
