/*
 * Serializable model of a child's profile: name, birth year, month and day, age, sex, situation
 * text and course type. toString writes it as a JSON-like string, and from reads a JSON object
 * string back into a new instance. KidInfoSaveRunnable uses from to turn the edit form's text into
 * this type before caching it.
 */
package com.welvatia.duoxue.payment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

public class KidInfo extends JsonCasts implements Serializable {

	private static final long serialVersionUID = 1824075962454698780L;
	// name Y 宝宝姓名
	private String kidsName;
	// 出生年
	private Integer kidsBirthYear;
	// 出生月
	private Integer kidsBirthMonth;
	// 出生日
	private Integer kidsBirthDay;
	// 年龄
	private Integer kidsAge;
	// 性别
	private Integer kidsSex;
	// 情况描述
	private String kidsDetail;
	// 课程类型
	private String courseType;
	
	public Integer getKidsBirthYear() {
		return kidsBirthYear;
	}

	public void setKidsBirthYear(Integer kidsBirthYear) {
		this.kidsBirthYear = kidsBirthYear;
	}

	public Integer getKidsBirthMonth() {
		return kidsBirthMonth;
	}

	public void setKidsBirthMonth(Integer kidsBirthMonth) {
		this.kidsBirthMonth = kidsBirthMonth;
	}

	public Integer getKidsBirthDay() {
		return kidsBirthDay;
	}

	public void setKidsBirthDay(Integer kidsBirthDay) {
		this.kidsBirthDay = kidsBirthDay;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getKidsName() {
		return kidsName;
	}

	public void setKidsName(String kidsName) {
		this.kidsName = kidsName;
	}

	public Integer getKidsAge() {
		return kidsAge;
	}

	public void setKidsAge(Integer kidsAge) {
		this.kidsAge = kidsAge;
	}

	public Integer getKidsSex() {
		return kidsSex;
	}

	public void setKidsSex(Integer kidsSex) {
		this.kidsSex = kidsSex;
	}

	public String getKidsDetail() {
		return kidsDetail;
	}

	public void setKidsDetail(String kidsDetail) {
		this.kidsDetail = kidsDetail;
	}

	@Override
	public String toString() {
		// Every value is wrapped in quotes, so integers come out as strings such as "kidsAge":"5",
		// and a null field comes out as "null". The key names match the ones from reads.
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"kidsName\":\"").append(kidsName).append("\", ");
		builder.append("\"kidsDetail\":\"").append(kidsDetail).append("\", ");
		builder.append("\"courseType\":\"").append(courseType).append("\", ");
		builder.append("\"kidsBirthDay\":\"").append(kidsBirthDay).append("\", ");
		builder.append("\"kidsBirthMonth\":\"").append(kidsBirthMonth).append("\", ");
		builder.append("\"kidsBirthYear\":\"").append(kidsBirthYear).append("\", ");
		builder.append("\"kidsSex\":\"").append(kidsSex).append("\", ");
		builder.append("\"kidsAge\":\"").append(kidsAge).append("\"}");
		return builder.toString();
	}

	public static KidInfo from(String s) {
		// Null or empty input returns null, and a JSONException while reading is printed and also
		// returns null, so callers must check the result for null.
		if (!ViewUtils.isEmpty(s)) {
			try {
				JSONObject kidJson = new JSONObject(s);
				KidInfo info = new KidInfo();
				// These reads use getInteger and getString, unlike the cast helpers in
				// KidDescription. How a missing key is treated depends on those JsonCasts methods.
				info.setKidsAge(getInteger(kidJson, "kidsAge"));
				info.setKidsSex(getInteger(kidJson, "kidsSex"));
				info.setKidsDetail(getString(kidJson, "kidsDetail"));
				info.setKidsName(getString(kidJson, "kidsName"));
				info.setCourseType(getString(kidJson, "courseType"));
				info.setKidsBirthDay(getInteger(kidJson, "kidsBirthDay"));
				info.setKidsBirthMonth(getInteger(kidJson, "kidsBirthMonth"));
				info.setKidsBirthYear(getInteger(kidJson, "kidsBirthYear"));
				return info;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
