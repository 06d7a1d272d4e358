/*
 * Mutable holder for one kid's registration details: name, age, sex, a detail id string, a birth
 * year and month, and an int show flag. It performs no checks. Nothing here keeps kidsAge in step
 * with the birth year and month, so a caller that changes one has to update the other.
 */
package com.welvatia.duoxue.course;

public class KidsRegistrationInfo {

	private int isShow;
	private String kidsName;
	private int kidsAge;
	private int kidsSex;
	private String kidsDetailIdString;
	private int studentBirthYear;
	private int studentBirthMonth;
	public int getStudentBirthYear() {
		return studentBirthYear;
	}
	public void setStudentBirthYear(int studentBirthYear) {
		this.studentBirthYear = studentBirthYear;
	}
	public int getStudentBirthMonth() {
		return studentBirthMonth;
	}
	public void setStudentBirthMonth(int studentBirthMonth) {
		this.studentBirthMonth = studentBirthMonth;
	}
	public int getIsShow() {
		return isShow;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	public String getKidsName() {
		return kidsName;
	}
	public void setKidsName(String kidsName) {
		this.kidsName = kidsName;
	}
	public int getKidsAge() {
		return kidsAge;
	}
	public void setKidsAge(int kidsAge) {
		this.kidsAge = kidsAge;
	}
	public int getKidsSex() {
		return kidsSex;
	}
	public void setKidsSex(int kidsSex) {
		this.kidsSex = kidsSex;
	}
	public String getKidsDetailIdString() {
		return kidsDetailIdString;
	}
	public void setKidsDetailIdString(String kidsDetailIdString) {
		this.kidsDetailIdString = kidsDetailIdString;
	}
}
