/*
 * Handles taps in the app recommendation list. Each tapped entry carries a package name, which is
 * used to launch that app if it is installed or to send the user to an app market page for it.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.util.CommonUtils;

class AppRefItemClickListener implements AdapterView.OnItemClickListener {

	final AppRefActivity activity;

	AppRefItemClickListener(AppRefActivity appRefActivity) {
		activity = appRefActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// A null data item at the tapped position makes the tap do nothing, so header or
		// placeholder rows never reach the package lookup.
		if (activity.adapter.getDataItem(position) != null) {
			String packageName = activity.adapter.getDataItem(position)
					.getPackageName();
			if (CommonUtils.isAppInstalled(
							activity.getApplicationContext(),packageName)) {
				Intent intent = activity.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				activity.startActivity(intent);
			} else {
				CommonUtils.leadUserToAppMarket(
						activity.getApplicationContext(), packageName);
			}
		}
	}

}
