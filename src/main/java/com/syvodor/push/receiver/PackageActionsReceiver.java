package com.syvodor.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil2;

import java.net.URLEncoder;

/**
 * Package added or removed: reports it to the push server (POST UPLOAD_SINGLE_URL), and tells the
 * client when a pushed app was installed.
 */
public class PackageActionsReceiver extends BroadcastReceiver {
	String postParams;

	@Override
	public void onReceive(Context context, Intent intent) {
		new PackageActionThread(this, intent, context).start();
	}

	static void handlePackageAction(PackageActionsReceiver receiver, Intent intent, Context context) {
		try {
			Uri data = intent.getData();
			String packageName = data == null ? "" : data.getSchemeSpecificPart();
			boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
			receiver.postParams = "k=" + URLEncoder.encode(PushUtil2.getMetaDataByKey(context, "appkey"), "UTF-8")
					+ "&imei=" + URLEncoder.encode(PushUtil2.getIMEI(context), "UTF-8")
					+ "&p=" + URLEncoder.encode(packageName, "UTF-8") + "&t=" + (added ? "1" : "2");
			if (added) {
				Intent installed = new Intent(AppConstants.getActionInstallSuccessAction(context));
				installed.putExtra(AppConstants.INSTALL_SUCCESS_PACKAGENAME, packageName);
				context.sendBroadcast(installed);
			}
			new PackageUploadTask(receiver).run();
		} catch (Exception e) {
		}
	}
}
