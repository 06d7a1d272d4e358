/*
 * Holds one teacher's profile text fields and the list of courses they teach, as a serializable
 * bean read and written through getters and setters.
 */
package com.welvatia.duoxue.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.welvatia.duoxue.model.course.Course;

/**
 * A teacher: name, photo, description, achievements, school and the courses taught.
 */
public class TeacherInfo implements Serializable {
	/**
	 * A fixed serialization version; changing it stops earlier serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = -3577046652160744018L;

	private long id;
	private String teacherName;
	private String iconUrl;
	private String teacherDesc;
	private String teacherAchievment;
	private String fullSchoolName;
	/**
	 * Starts as an empty list rather than null and has no setter, so courses are added by changing
	 * the list that getCoursesArray returns.
	 */
	private ArrayList<Course> coursesArray = new ArrayList<Course>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTeacherDesc() {
		return teacherDesc;
	}

	public void setTeacherDesc(String teacherDesc) {
		this.teacherDesc = teacherDesc;
	}

	public String getTeacherAchievment() {
		return teacherAchievment;
	}

	public void setTeacherAchievment(String teacherAchievment) {
		this.teacherAchievment = teacherAchievment;
	}

	public String getFullSchoolName() {
		return fullSchoolName;
	}

	public void setFullSchoolName(String fullSchoolName) {
		this.fullSchoolName = fullSchoolName;
	}

	/**
	 * Returns this object's own list, not a copy, so caller changes show up here.
	 */
	public ArrayList<Course> getCoursesArray() {
		return coursesArray;
	}
}
