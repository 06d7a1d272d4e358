/*
 * Holds one child's profile as nullable fields and offers two text forms of it: an org.json object
 * from getJsonObject and a hand-built JSON-style string from toString.
 */
package com.welvatia.duoxue.payment.kidinfo;

import com.welvatia.duoxue.model.JsonCasts;

import org.json.JSONException;
import org.json.JSONObject;

public class KidInfo extends JsonCasts {

	private String kidsName;
	private Integer kidsSex;
	private Integer kidsBirthYear;
	private Integer kidsBirthMonth;
	private Integer kidsBirthDay;
	private String kidsDetail;
	private String courseType;
	/**
	 * Boxed types let every field be null, meaning unset.
	 */
	private Long time;

	public String getKidsName() {
		return kidsName;
	}

	public void setKidsName(String kidsName) {
		this.kidsName = kidsName;
	}

	public Integer getKidsSex() {
		return kidsSex;
	}

	public void setKidsSex(Integer kidsSex) {
		this.kidsSex = kidsSex;
	}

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

	public String getKidsDetail() {
		return kidsDetail;
	}

	public void setKidsDetail(String kidsDetail) {
		this.kidsDetail = kidsDetail;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	
	/**
	 * JSONObject.put with a null value removes the key, so unset fields are left out of the object
	 * instead of being written as null.
	 */
	public JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("kidsName", this.kidsName);
			jsonObject.put("kidsSex", this.kidsSex);
			jsonObject.put("kidsBirthYear", this.kidsBirthYear);
			jsonObject.put("kidsBirthMonth", this.kidsBirthMonth);
			jsonObject.put("kidsBirthDay", this.kidsBirthDay);
			jsonObject.put("kidsDetail", this.kidsDetail);
			jsonObject.put("courseType", this.courseType);
			jsonObject.put("time", this.time);
			
		} catch (JSONException e) {
			// On a JSONException the trace is printed and the object filled so far is returned.
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	public String toString() {
		// Every value is written inside quotes, numbers included, and unset fields become the text
		// null: kidsSex 1 comes out as "kidsSex":"1", and a missing name as "kidsName":"null".
		StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		sb.append("\"kidsName\":\"").append(this.kidsName).append("\",");
		sb.append("\"kidsSex\":\"").append(this.kidsSex).append("\",");
		sb.append("\"kidsBirthYear\":\"").append(this.kidsBirthYear).append("\",");
		sb.append("\"kidsBirthMonth\":\"").append(this.kidsBirthMonth).append("\",");
		sb.append("\"kidsBirthDay\":\"").append(this.kidsBirthDay).append("\",");
		sb.append("\"kidsDetail\":\"").append(this.kidsDetail).append("\",");
		sb.append("\"courseType\":\"").append(this.courseType).append("\",");
		// The last pair has no trailing comma, unlike the pairs above it.
		sb.append("\"time\":\"").append(this.time).append("\"");
		sb.append("}");
		
		return sb.toString();
	}
	
}
