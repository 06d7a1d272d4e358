/*
 * Handles a tap on a map marker. It looks up an address for the marker's position in the
 * activity's POI list, falls back to the default name when the lookup comes back empty, and shows
 * an info window at that point.
 */
package com.welvatia.duoxue.lbs;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.welvatia.duoxue.util.ViewUtils;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final LocationIndicatorActivity activity;
	final String fallbackName;

	MarkerClickListener(LocationIndicatorActivity activity, String defaultName) {
		this.activity = activity;
		fallbackName = defaultName;
	}

	@Override
	public boolean onMarkerClick(Marker m) {
		LatLng pos = m.getPosition();
		// Longitude is passed before latitude, both here and to showInfoWindow.
		String addr = activity.findAddressAt(pos.longitude, pos.latitude, activity.poiList);
		if (ViewUtils.isEmpty(addr)) {
			addr = fallbackName;
		}
		activity.showInfoWindow(pos.longitude, pos.latitude, addr);
		return false;
	}
}
