/*
 * Plain holder for a latitude, longitude and radius as floats; the constructor goes through the
 * setters, and the longitude accessors are spelled getLontitude and setLontitude.
 */
package com.welvatia.duoxue.lbs;

/**
 * 经纬度，半径
 */
public class LatLngRadius {

	private float latitude;
	private float longitude;
	private float radius;

	/**
	 * 初始化基本信息
	 */
	public LatLngRadius(float lat, float lon, float radius) {
		setLatitude(lat);

		setLontitude(lon);

		setRadius(radius);
	}

	public float getLontitude() {
		return longitude;
	}

	public void setLontitude(float lon) {
		this.longitude = lon;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

}
