package com.welvatia.duoxue.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * The user's last known location. It is kept as one JSON value under KEY_LOCATION in the
 * preference file "yxjx", so that screens listening to that file learn of a new fix, and it is
 * cached in AppState.
 */
public class LocationInfo implements Serializable {
	private static final long serialVersionUID = -1862284716519346263L;

	static final String KEY_LOCATION = "KEY_LOCATION";

	private String time;
	private int locType;
	private double latitude;
	private double longtitude;
	private float radius;
	private String city;
	private String district;
	private String addrStr;

	/**
	 * The cached location, else the saved one; null while no location has been saved.
	 */
	public static LocationInfo getLocation(Context context) {
		LocationInfo cached = AppState.getInstance(context).getLocation();
		return (cached != null) ? cached : forceGetLocationFromSharedPreference(context);
	}

	/**
	 * Reads the saved location again (null when none is saved) and caches it.
	 */
	public static LocationInfo forceGetLocationFromSharedPreference(Context context) {
		LocationInfo info = fromJson(CommonUtils.getValueFromSharedPreference(context, KEY_LOCATION));
		if (info != null) {
			AppState.getInstance(context).setLocation(info);
		}
		return info;
	}

	public void saveToSharedPreference(Context context) {
		AppState.getInstance(context).setLocation(this);
		try {
			JSONObject obj = new JSONObject();
			obj.put("time", time);
			obj.put("locType", locType);
			obj.put("latitude", latitude);
			obj.put("longtitude", longtitude);
			obj.put("radius", (double) radius);
			obj.put("city", city);
			obj.put("district", district);
			obj.put("addrStr", addrStr);
			CommonUtils.writeToSharePreference(context, KEY_LOCATION, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static LocationInfo fromJson(String value) {
		if (ViewUtils.isEmpty(value)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(value);
			LocationInfo info = new LocationInfo();
			info.time = obj.optString("time", null);
			info.locType = obj.optInt("locType");
			info.latitude = obj.getDouble("latitude");
			info.longtitude = obj.getDouble("longtitude");
			info.radius = (float) obj.optDouble("radius", 0);
			info.city = obj.optString("city", null);
			info.district = obj.optString("district", null);
			info.addrStr = obj.optString("addrStr", null);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public String toString() {
		return addrStr + " (" + latitude + "," + longtitude + ")";
	}
}
