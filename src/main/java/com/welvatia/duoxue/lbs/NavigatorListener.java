/*
 * Receives route-guidance callbacks from the Baidu navigation SDK on behalf of NavActivity. Only
 * page jumps and the start of navigation do anything; the yawing, GPS, location, NMEA, sensor and
 * view-mode callbacks are empty.
 */
package com.welvatia.duoxue.lbs;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;

class NavigatorListener implements IBNavigatorListener {
	final NavActivity activity;

	NavigatorListener(NavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onYawingRequestSuccess() {

	}

	@Override
	public void onYawingRequestStart() {

	}

	@Override
	public void onPageJump(int jumpTiming, Object arg) {
		// Jump timings 1 and 2 both close the activity; any other value is ignored.
		if (1 == jumpTiming) {
			activity.finish();
		} else if (2 == jumpTiming) {
			activity.finish();
		}
	}

	@Override
	public void notifyGPSStatusData(int status) {

	}

	@Override
	public void notifyLoacteData(LocData locData) {
	}

	@Override
	public void notifyNmeaData(String str) {
	}

	@Override
	public void notifySensorData(SensorData sensorData) {
	}

	@Override
	public void notifyViewModeChanged(int param) {
	}

	@Override
	public void notifyStartNav() {
		// Once guidance starts, the wait progress dialog of the shared navigation manager
		// singleton is dismissed.
		BaiduNaviManager.getInstance().dismissWaitProgressDialog();
	}
}
