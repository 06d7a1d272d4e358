/*
 * Holds seven free-text facts about a course's brand, environment and teachers, each starting as
 * an empty string. The static from builds one from JSON text using the castString helper inherited
 * from JsonCasts, and toString writes the same seven keys back in a JSON-shaped string. A Course
 * holds one of these as its courseDetail.
 */
package com.welvatia.duoxue.model.course;

import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情实体
 * 
 */
public class CourseDetail extends JsonCasts implements Serializable {
	/**
	 * Changing this stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 633854928500317444L;
	/**
	 * 品牌历史
	 */
	private String brandHistory = "";
	/**
	 * 累计学员
	 */
	private String brandStudentCount = "";
	/**
	 * 教学设施
	 */
	private String envFacilities = "";
	/**
	 * 安全卫生
	 */
	private String envHealth = "";
	/**
	 * 教师数量
	 */
	private String teacherCount = "";
	/**
	 * 教师年龄结构
	 */
	private String teacherAge = "";
	/**
	 * 教师资质
	 */
	private String teacherQualifier = "";

	public String getBrandHistory() {
		return brandHistory;
	}

	public void setBrandHistory(String brandHistory) {
		this.brandHistory = brandHistory;
	}

	public String getBrandStudentCount() {
		return brandStudentCount;
	}

	public void setBrandStudentCount(String brandStudentCount) {
		this.brandStudentCount = brandStudentCount;
	}

	public String getEnvFacilities() {
		return envFacilities;
	}

	public void setEnvFacilities(String envFacilities) {
		this.envFacilities = envFacilities;
	}

	public String getEnvHealth() {
		return envHealth;
	}

	public void setEnvHealth(String envHealth) {
		this.envHealth = envHealth;
	}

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
		// Uses the same key names that from reads; a field set to null shows up as the text null
		// inside the quotes, because Java string concatenation renders null that way.
		return "{\"brandHistory\":\"" + brandHistory + "\", " + "\"brandStudentCount\":\"" + brandStudentCount + "\", "
				+ "\"envFacilities\":\"" + envFacilities + "\", "
				+ "\"envHealth\":\"" + envHealth + "\", "
				+ "\"teacherCount\":\"" + teacherCount + "\", "
				+ "\"teacherAge\":\"" + teacherAge + "\", "
				+ "\"teacherQualifier\":\"" + teacherQualifier + "\"}";
	}
	
	static public CourseDetail from(String jsonString) {
		// Stays null when ViewUtils.isEmpty reports the input empty, or when a JSONException is
		// thrown.
		CourseDetail info = null;
		if (ViewUtils.isEmpty(jsonString) == false) {
			try {
				// The JSONObject constructor throws JSONException when the text is not a JSON
				// object, which leads to the null result.
				JSONObject j = new JSONObject(jsonString);
				// Fields are filled on a separate object, which becomes the result only after all
				// seven reads finish, so an exception midway returns null and never a half-filled
				// object.
				CourseDetail parsed = new CourseDetail();
				parsed.setBrandHistory(CourseDetail.castString(j, "brandHistory"));
				parsed.setBrandStudentCount(CourseDetail.castString(j, "brandStudentCount"));
				parsed.setEnvFacilities(CourseDetail.castString(j, "envFacilities"));
				parsed.setEnvHealth(CourseDetail.castString(j, "envHealth"));
				// Each key is read on its own, so the order of these setters does not change the
				// result.
				parsed.setTeacherAge(CourseDetail.castString(j, "teacherAge"));
				parsed.setTeacherCount(CourseDetail.castString(j, "teacherCount"));
				parsed.setTeacherQualifier(CourseDetail.castString(j, "teacherQualifier"));
				info = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
