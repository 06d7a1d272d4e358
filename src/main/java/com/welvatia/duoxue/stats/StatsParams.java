/*
 * Names the property keys used for statistics events. getBasicProp builds a new Properties on each
 * call, holding channel, phone and device id read through CommonUtils.
 */
package com.welvatia.duoxue.stats;

import android.content.Context;

import com.welvatia.duoxue.util.CommonUtils;

import java.util.Properties;

public class StatsParams {

	public static final String KEY_COURSE = "course";
	public static final String KEY_TEACHER = "teacher";
	public static final String KEY_SCHOOL = "school";
	public static final String KEY_ACTIVITY = "act";

	public static final String KEY_SORT_BY = "type";
	public static final String KEY_DEVICE = "device"; // 设备号
	public static final String KEY_CHANNEL = "channel"; // 渠道号
	public static final String KEY_PHONE = "phone"; // 手机号

	public static Properties getBasicProp(Context context) {
		// Properties is a Hashtable, so put throws NullPointerException if any of the three
		// CommonUtils calls returns null.
		Properties prop = new Properties();
		prop.put(StatsParams.KEY_CHANNEL, CommonUtils.getChannelCode(context));
		prop.put(StatsParams.KEY_PHONE, CommonUtils.getPhoneNum(context));
		prop.put(StatsParams.KEY_DEVICE, CommonUtils.getShortDeviceId(context));
		return prop;
	}

}
