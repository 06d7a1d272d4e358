/*
 * Serializable holder for one school's profile: ids, region codes, company and contact data, text
 * descriptions, main course categories, rating stats, view count, certifications and four nested
 * detail objects (brand, environment, teachers, service). The constructor creates mainCourses, and
 * the field initializers create authArray and the nested objects, so a new School has no null
 * collections or detail objects until a setter stores null. getCoursesText is the only derived
 * value: it joins the category names for display. getId and setId read and write schoolId.
 */
package com.welvatia.duoxue.model.school;

import com.welvatia.duoxue.model.AuthInfo;
import com.welvatia.duoxue.model.CommentStats;
import com.welvatia.duoxue.model.CourseCategory;

import java.io.Serializable;
import java.util.ArrayList;

public class School implements Serializable {
	/**
	 * Changing this stops earlier serialized School objects from deserializing.
	 */
	private static final long serialVersionUID = -2184665338456291295L;
	private long schoolId;
	/**
	 * 机构名称
	 */
	private String orgnizationName;
	private String fullSchoolName;
	private String shortSchoolName;
	private String companyName;
	private String companyLicences;
	/**
	 * Province, city and area are numeric codes that default to 0; this class does no lookup on
	 * them.
	 */
	private int provinceId;
	private int cityId;
	private int areaId;
	private String address;
	private String contactName;
	private String contactPhone;
	private String description;
	private String achivement;
	private String idea;
	/**
	 * An int here, while Course keeps operatorUserId as a long.
	 */
	private int operatorUserId;
	private String lastOperatorTime;
	/**
	 * Held as a string, unlike Course, whose createTime is an int.
	 */
	private String createTime;
	private String status;
	private String phoneNumbers;
	private String schoolImage;// 首图
	/**
	 * The constructor replaces null here with an empty list; setMainCourses may still store null,
	 * and getCoursesText handles that case.
	 */
	private ArrayList<CourseCategory> mainCourses;// 主营课程
	private String schoolGps;// 学校经纬度
	private CommentStats schoolCommentLevel;// 学校评价统计
	private int visitCount;// 浏览量
	/**
	 * Starts empty and is returned as the live list by getAuthArray.
	 */
	private ArrayList<AuthInfo> authArray = new ArrayList<AuthInfo>();// 学校认证信息
	/** 图集URL */
	private String imageTurn = "";
	/**
	 * 机构品牌结构体，包含品牌历史、品牌获奖等
	 */
	private SchoolBrand schoolBrand = new SchoolBrand();
	/**
	 * 学校环境结构体，包含学校面积、安全卫生等
	 */
	private SchoolEnvironment schoolEnviroment = new SchoolEnvironment();
	/**
	 * 教师信息
	 */
	private SchoolTeacher schoolTeacher = new SchoolTeacher();
	/**
	 * 服务描述
	 */
	private ServiceDetail schoolService = new ServiceDetail();

	/**
	 * Runs after the field initializers, so mainCourses is the only field it needs to set.
	 */
	public School() {
		mainCourses = new ArrayList<CourseCategory>();
	}
	
	/**
	 * Backed by schoolId; the accessors are named getId/setId, not after the field.
	 */
	public long getId() {
		return schoolId;
	}

	public void setId(long id) {
		this.schoolId = id;
	}

	public String getOrgnizationName() {
		return orgnizationName;
	}

	public void setOrgnizationName(String orgnizationName) {
		this.orgnizationName = orgnizationName;
	}

	public String getFullSchoolName() {
		return fullSchoolName;
	}

	public void setFullSchoolName(String fullSchoolName) {
		this.fullSchoolName = fullSchoolName;
	}

	public String getShortSchoolName() {
		return shortSchoolName;
	}

	public void setShortSchoolName(String shortSchoolName) {
		this.shortSchoolName = shortSchoolName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLicences() {
		return companyLicences;
	}

	public void setCompanyLicences(String companyLicences) {
		this.companyLicences = companyLicences;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAchivement() {
		return achivement;
	}

	public void setAchivement(String achivement) {
		this.achivement = achivement;
	}

	public String getIdea() {
		return idea;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}

	public int getOperatorUserId() {
		return operatorUserId;
	}

	public void setOperatorUserId(int operatorUserId) {
		this.operatorUserId = operatorUserId;
	}

	public String getLastOperatorTime() {
		return lastOperatorTime;
	}

	public void setLastOperatorTime(String lastOperatorTime) {
		this.lastOperatorTime = lastOperatorTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(String phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public String getSchoolImage() {
		return schoolImage;
	}

	public void setSchoolImage(String schoolImage) {
		this.schoolImage = schoolImage;
	}

	public ArrayList<CourseCategory> getMainCourses() {
		return mainCourses;
	}

	public void setMainCourses(ArrayList<CourseCategory> mainCourses) {
		this.mainCourses = mainCourses;
	}

	public String getCoursesText() {
		// Null and empty lists both give "其他".
		if (mainCourses == null || mainCourses.size() == 0) {
			return "其他";
		} else {
			String courseText = "";
			for (CourseCategory c : mainCourses) {
				// Each name gets a trailing "、", so categories named A and B build "A、B、".
				courseText += c.getStr() + "、";
			}
			courseText.trim();
			// Drops the last "、"; the list has at least one entry here, so the string is at least
			// one character long. For "A、B、" the result is "A、B".
			return courseText.substring(0, courseText.length() - 1);
		}
	}

	public String getSchoolGps() {
		return schoolGps;
	}

	public void setSchoolGps(String schoolGps) {
		this.schoolGps = schoolGps;
	}

	public CommentStats getSchoolCommentLevel() {
		// Null until setSchoolCommentLevel is called; unlike the nested detail objects, it has no
		// initial value.
		return schoolCommentLevel;
	}

	public void setSchoolCommentLevel(CommentStats schoolCommentLevel) {
		this.schoolCommentLevel = schoolCommentLevel;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public ArrayList<AuthInfo> getAuthArray() {
		return authArray;
	}

	public void setAuthArray(ArrayList<AuthInfo> authArray) {
		this.authArray = authArray;
	}

	/**
	 * Starts as a new empty SchoolBrand, so it is non-null unless a setter has stored null.
	 */
	public SchoolBrand getSchoolBrand() {
		return schoolBrand;
	}

	public void setSchoolBrand(SchoolBrand schoolBrand) {
		this.schoolBrand = schoolBrand;
	}

	public String getImageTurn() {
		return imageTurn;
	}

	public void setImageTurn(String imageTurn) {
		this.imageTurn = imageTurn;
	}

	/**
	 * The field and accessors use the spelling "Enviroment", while the type is SchoolEnvironment;
	 * any lookup by name must use the accessor spelling.
	 */
	public SchoolEnvironment getSchoolEnviroment() {
		return schoolEnviroment;
	}

	public void setSchoolEnviroment(SchoolEnvironment schoolEnviroment) {
		this.schoolEnviroment = schoolEnviroment;
	}

	/**
	 * Starts as a new empty SchoolTeacher.
	 */
	public SchoolTeacher getSchoolTeacher() {
		return schoolTeacher;
	}

	public void setSchoolTeacher(SchoolTeacher schoolTeacher) {
		this.schoolTeacher = schoolTeacher;
	}

	/**
	 * Starts as a new empty ServiceDetail.
	 */
	public ServiceDetail getSchoolService() {
		return schoolService;
	}

	public void setSchoolService(ServiceDetail schoolService) {
		this.schoolService = schoolService;
	}
}
