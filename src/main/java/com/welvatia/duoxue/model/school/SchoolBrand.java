/*
 * Holds four text facts about a school's brand, each starting as an empty string. The static from
 * fills one from JSON text using the castString helper inherited from JsonCasts, and toString
 * writes the same four keys back in a JSON-shaped string. A School holds one of these as its
 * schoolBrand.
 */
package com.welvatia.duoxue.model.school;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构品牌结构体，包含品牌历史、品牌获奖等
 * 
 */
public class SchoolBrand extends JsonCasts implements Serializable {
	/**
	 * Changing this stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -450981400983586700L;
	/**
	 * 品牌历史
	 */
	private String brandHistory = "";
	/**
	 * 已开校区
	 */
	private String brandSchoolCount = "";
	/**
	 * 累计学员
	 */
	private String brandStudentCount = "";
	/**
	 * 品牌获奖
	 */
	private String brandAward = "";

	public String getBrandHistory() {
		return brandHistory;
	}

	public void setBrandHistory(String brandHistory) {
		this.brandHistory = brandHistory;
	}

	public String getBrandSchoolCount() {
		return brandSchoolCount;
	}

	public void setBrandSchoolCount(String brandSchoolCount) {
		this.brandSchoolCount = brandSchoolCount;
	}

	public String getBrandStudentCount() {
		return brandStudentCount;
	}

	public void setBrandStudentCount(String brandStudentCount) {
		this.brandStudentCount = brandStudentCount;
	}

	public String getBrandAward() {
		return brandAward;
	}

	public void setBrandAward(String brandAward) {
		this.brandAward = brandAward;
	}
	@Override
	public String toString() {
		// Key names match those from reads; a null field prints as the text null inside quotes.
		return "{\"brandHistory\":\"" + brandHistory + "\", " + "\"brandSchoolCount\":\"" + brandSchoolCount + "\", "
				+ "\"brandStudentCount\":\"" + brandStudentCount + "\", "
				+ "\"brandAward\":\"" + brandAward + "\"}";
	}
	
	static public SchoolBrand from(String jsonString) {
		// Stays null when ViewUtils.isEmpty reports the text empty or when JSON parsing throws.
		SchoolBrand info = null;
		if (ViewUtils.isEmpty(jsonString) == false) {
			try {
				JSONObject j = new JSONObject(jsonString);
				// Filled on its own and assigned to info only after every read succeeds, so a
				// failure returns null and never a partly filled object.
				SchoolBrand parsed = new SchoolBrand();
				parsed.setBrandAward(castString(j, "brandAward"));
				parsed.setBrandHistory(castString(j, "brandHistory"));
				parsed.setBrandSchoolCount(castString(j, "brandSchoolCount"));
				parsed.setBrandStudentCount(castString(j, "brandStudentCount"));
				info = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
