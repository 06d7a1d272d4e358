/*
 * Serializable model for a school's teacher details, kept as three strings. from parses a JSON
 * string into it using JsonCasts.castString, and toString writes the same three keys back in JSON
 * form.
 */
package com.welvatia.duoxue.model.school;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start as empty strings, so getters of a directly built SchoolTeacher return "" until a
 * setter is given another value.
 */
public class SchoolTeacher extends JsonCasts implements Serializable {

	/**
	 * Fixed so serialized instances stay readable; changing it makes earlier serialized data fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 6861114152264421062L;

	private String teacherCount = "";// 教师人数
	private String teacherAge = "";// 教师年龄
	private String teacherQualifier = "";// 教师资格

	public String getTeacherCount() {
		return teacherCount;
	}

	public void setTeacherCount(String teacherCount) {
		this.teacherCount = teacherCount;
	}

	public String getTeacherAge() {
		return teacherAge;
	}

	public void setTeacherAge(String teacherAge) {
		this.teacherAge = teacherAge;
	}

	public String getTeacherQualifier() {
		return teacherQualifier;
	}

	public void setTeacherQualifier(String teacherQualifier) {
		this.teacherQualifier = teacherQualifier;
	}

	@Override
	public String toString() {
		// Values go in as-is between quotes: count "12" with the other fields empty gives
		// {"teacherCount":"12", "teacherAge":"", "teacherQualifier":""}.
		return "{\"teacherCount\":" + "\"" + teacherCount
				+ "\"" + ", \"teacherAge\":" + "\"" + teacherAge + "\""
				+ ", \"teacherQualifier\":" + "\"" + teacherQualifier + "\""
				+ "}";
	}

	/**
	 * from JSON string to SchoolTeacher
	 */
	public static SchoolTeacher from(String jsonString) {
		// Stays null for empty input or a JSONException, so callers must check for null.
		SchoolTeacher teacherInfo = null;
		if (!ViewUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Filled in a local and assigned only at the end, so a failure midway returns null
				// rather than a partly set object.
				SchoolTeacher parsed = new SchoolTeacher();
				parsed.setTeacherAge(castString(jsonObject, "teacherAge"));
				parsed.setTeacherCount(castString(jsonObject,
						"teacherCount"));
				parsed.setTeacherQualifier(castString(jsonObject,
						"teacherQualifier"));
				teacherInfo = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return teacherInfo;
	}
}
