package com.welvatia.duoxue.model;

/**
 * What a parent entered when booking a free audition for a child; shown on the done screen.
 */
public class ChildBookingInfo {
	private int bookType;
	private long bookItemId;
	private String bookItemName;
	private String schoolName;
	private String childName;
	private int childAge;
	private int childSex;
	private String parentName;
	private String parentPhone;
	private int parentSex;

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setBookItemId(long bookItemId) {
		this.bookItemId = bookItemId;
	}

	public String getBookItemName() {
		return bookItemName;
	}

	public void setBookItemName(String bookItemName) {
		this.bookItemName = bookItemName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public int getChildAge() {
		return childAge;
	}

	public void setChildAge(int childAge) {
		this.childAge = childAge;
	}

	public int getChildSex() {
		return childSex;
	}

	public void setChildSex(int childSex) {
		this.childSex = childSex;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setParentPhone(String parentPhone) {
		this.parentPhone = parentPhone;
	}

	public void setParentSex(int parentSex) {
		this.parentSex = parentSex;
	}
}
