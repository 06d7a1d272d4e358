/*
 * Sends the edited child profile to the server. On success it caches the profile locally and
 * closes the edit screen with the full kid info as its result; on failure it shows a tip.
 */
package com.welvatia.duoxue.payment;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.ErrorCodes;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.util.ViewUtils;

class KidInfoSaveRunnable implements Runnable {
	final KidInfoEditActivity activity;
	final JSONObject kidInfoJson;
	final com.welvatia.duoxue.payment.kidinfo.KidInfo kidInfoForm;

	KidInfoSaveRunnable(KidInfoEditActivity activity, 
			JSONObject kidInfoJson, com.welvatia.duoxue.payment.kidinfo.KidInfo kidInfoForm) {
		this.activity = activity;
		this.kidInfoJson = kidInfoJson;
		this.kidInfoForm = kidInfoForm;
	}

	@Override
	public void run() {
		try {
			ApiResult result = ApiClient2.saveKidInfo(kidInfoJson,
					activity);
			// 保存成功后，缓存孩子信息，返回结果
			if (result.isOk()) {
				ViewUtils.showTips(activity.scrollView, "保存成功");
				// The form object goes through its toString and then KidInfo.from, so that text
				// must be JSON using the keys from reads. Text that cannot be parsed makes from
				// return null, and null is what gets cached.
				KidInfoHelper.setUserKidInfo(activity, KidInfo.from(kidInfoForm.toString()));
				// 返回带回结果
				Intent intent = new Intent();
				// The result carries activity.kidInfo, not the form object or the parsed copy.
				intent.putExtra("KEY_KID_INFO_TOTAL", activity.kidInfo);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else { // 保存失败
				ViewUtils.showTips(activity.scrollView,
						ErrorCodes.descFor(result));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ViewUtils.showTips(activity.scrollView, "保存失败");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			ViewUtils.showTips(activity.scrollView, "保存失败");
		} catch (IOException e) {
			e.printStackTrace();
			ViewUtils.showTips(activity.scrollView, "保存失败");
		} catch (JSONException e) {
			e.printStackTrace();
			ViewUtils.showTips(activity.scrollView, "保存失败");
		} finally {
			// Runs after success, after a handled failure, and after an uncaught exception, so the
			// progress dialog is dismissed in each outcome.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		}
	}

}
