/*
 * Serializable holder for one course as shown to users: ids, names, categories, prices, age range,
 * contact data, teachers, rating stats, the owning school and a nested CourseDetail. Apart from
 * getters and setters, the only logic is getAgeDesc, which turns the stored age bounds into a
 * display label, treating 0 as "no lower bound" and 100 as "no upper bound". A few accessors do
 * not match their field names: getSchoolCommentLevel uses commentLevel, getCourseCommentLevel uses
 * courseCommentStats, and getSchool uses courseSchool. Setters store the reference they are given,
 * so a caller that changes a list after passing it also changes this course.
 */
package com.welvatia.duoxue.model.course;

import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.model.AuthInfo;
import com.welvatia.duoxue.model.CommentStats;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.model.school.School;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程
 */
public class Course implements Serializable {
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized Course objects
	 * from being read back.
	 */
	private static final long serialVersionUID = -2344817681831702849L;
	/**
	 * 课程ID
	 */
	private long courseId;
	/**
	 * 课程名称
	 */
	private String courseName;
	/**
	 * Kept as free text; nothing in this class checks either category against a list.
	 */
	private String courseType1;// 课程类别一
	private String courseType2;// 课程类别二
	/**
	 * 学校ID
	 */
	private long schoolId;
	/**
	 * 学校全称
	 */
	private String schoolFullName;
	/**
	 * Stored as one string; this class never splits it into separate keywords.
	 */
	private String courseKeyWords; // 关键词
	/**
	 * 课程描述
	 */
	private String courseDescription;
	private String courseAchievement;
	/**
	 * 课程适龄范围
	 */
	private int propAgeStart;
	/**
	 * getAgeDesc reads 0 in propAgeStart and 100 here as open ends; both start at 0, so a new
	 * Course describes itself with the "below 0" label until they are set.
	 */
	private int propAgeEnd;
	/**
	 * Plain int with no meaning applied in this class; whatever fills it decides the values.
	 */
	private int courseStatus;
	private long operatorUserId;
	/**
	 * Held as a string, while createTime is an int, so the two time fields differ in type.
	 */
	private String lastOperatorTimeStamp;
	/**
	 * 课程创建时间
	 */
	private int createTime;
	private String headImageUrl;
	/**
	 * 课程老师团队
	 */
	private ArrayList<TeacherInfo> teachers = new ArrayList<TeacherInfo>(); // 课程老师
	/**
	 * 展示价格-按次
	 */
	private int showPerPrice = -1;// 展示价格-按次
	/**
	 * 展示价格-按套餐
	 */
	private int showPackagePrice = -1;// 展示价格-按套餐
	/**
	 * 课程原价-按次
	 */
	private int perPrice;
	/**
	 * 课程原价-按套餐
	 */
	private int packagePrice;
	/**
	 * 课程学校GPS
	 */
	private String schoolGps;
	/**
	 * 学校评价统计
	 */
	private CommentStats commentLevel;
	/**
	 * 课程评价统计
	 */
	private CommentStats courseCommentStats;
	/**
	 * 是否收藏
	 */
	private int favStatus;
	/**
	 * 展示的学校信息
	 */
	private School courseSchool;
	/**
	 * 该课程的浏览量
	 */
	private int visitCount;
	/**
	 * 学校认证信息
	 */
	private ArrayList<AuthInfo> authArray = new ArrayList<AuthInfo>();
	/**
	 * 课程是否支持预约
	 */
	private int supportBook;
	/**
	 * 所属学校地址
	 */
	private String address;
	/**
	 * 学校联系电话
	 */
	private String schoolPhone;
	/**
	 * 课程商品
	 */
	private ArrayList<Product> products;
	/**
	 * 图集URL
	 */
	private String imageTurn = "";
	/**
	 * 课程详情
	 */
	private CourseDetail courseDetail = new CourseDetail();
	/**
	 * 广告信息
	 */
	private AdItem adItem = null;
	/**
	 * 课程折扣信息
	 */
	private String discount = "";
	
	public long getCourseId() {
		return courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseType1() {
		return courseType1;
	}

	public void setCourseType1(String courseType1) {
		this.courseType1 = courseType1;
	}

	public String getCourseType2() {
		return courseType2;
	}

	public void setCourseType2(String courseType2) {
		this.courseType2 = courseType2;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	public String getCourseKeyWords() {
		return courseKeyWords;
	}

	public void setCourseKeyWords(String courseKeyWords) {
		this.courseKeyWords = courseKeyWords;
	}

	public String getCourseDescription() {
		return courseDescription;
	}

	public void setCourseDescription(String courseDescription) {
		this.courseDescription = courseDescription;
	}

	public int getPropAgeStart() {
		return propAgeStart;
	}

	public void setPropAgeStart(int propAgeStart) {
		this.propAgeStart = propAgeStart;
	}

	public int getPropAgeEnd() {
		return propAgeEnd;
	}

	public void setPropAgeEnd(int propAgeEnd) {
		this.propAgeEnd = propAgeEnd;
	}

	public int getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}

	public long getOperatorUserId() {
		return operatorUserId;
	}

	public void setOperatorUserId(long operatorUserId) {
		this.operatorUserId = operatorUserId;
	}

	public String getLastOperatorTimeStamp() {
		return lastOperatorTimeStamp;
	}

	public void setLastOperatorTimeStamp(String lastOperatorTimeStamp) {
		this.lastOperatorTimeStamp = lastOperatorTimeStamp;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public String getSchoolFullName() {
		return schoolFullName;
	}

	public void setSchoolFullName(String schoolFullName) {
		this.schoolFullName = schoolFullName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getCourseAchievement() {
		return courseAchievement;
	}

	public void setCourseAchievement(String code) {
		this.courseAchievement = code;
	}

	/**
	 * Returns the live list, which starts empty rather than null; adding to it changes this
	 * course, and setTeachers can replace it with null.
	 */
	public ArrayList<TeacherInfo> getTeachers() {
		return teachers;
	}

	public void setTeachers(ArrayList<TeacherInfo> teachers) {
		this.teachers = teachers;
	}

	public int getSupportBook() {
		return supportBook;
	}

	public void setSupportBook(int supportBook) {
		this.supportBook = supportBook;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSchoolPhone() {
		return schoolPhone;
	}

	public void setSchoolPhone(String schoolPhone) {
		this.schoolPhone = schoolPhone;
	}

	/**
	 * Returns -1 unless setShowPerPrice has stored a value, while perPrice and packagePrice start
	 * at 0; showPackagePrice also starts at -1.
	 */
	public int getShowPerPrice() {
		return showPerPrice;
	}

	public void setShowPerPrice(int showPerPrice) {
		this.showPerPrice = showPerPrice;
	}

	public int getShowPackagePrice() {
		return showPackagePrice;
	}

	public void setShowPackagePrice(int showPackagePrice) {
		this.showPackagePrice = showPackagePrice;
	}

	public int getPerPrice() {
		return perPrice;
	}

	public void setPerPrice(int perPrice) {
		this.perPrice = perPrice;
	}

	public int getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(int packagePrice) {
		this.packagePrice = packagePrice;
	}

	/**
	 * 获取年龄描述
	 */
	public String getAgeDesc() {
		// The branches are tested in order, so the 0-and-100 case must come first; otherwise 0 to
		// 100 would match the start-is-0 branch and read "100岁以下" instead of "年龄不限".
		String ageStr = "";
		if (getPropAgeStart() == 0 && getPropAgeEnd() == 100) {
			ageStr = "年龄不限";
		} else if (getPropAgeStart() == 0) {
			// Example: start 0, end 12 gives "适合学生：12岁以下".
			ageStr = "适合学生：" + getPropAgeEnd() + "岁以下";
		}  else if (getPropAgeEnd() == 100) {
			// Example: start 6, end 100 gives "适合学生：6岁以上".
			ageStr = "适合学生：" + getPropAgeStart() + "岁以上";
		}  else {
			// Example: start 3, end 8 gives "适合学生：3~8岁"; the bounds are printed as stored, with no
			// check that start is at most end.
			ageStr = "适合学生：" + getPropAgeStart() + "~" + getPropAgeEnd() + "岁";
		}
		return ageStr;
	}

	public String getSchoolGps() {
		return schoolGps;
	}

	public void setSchoolGps(String schoolGps) {
		this.schoolGps = schoolGps;
	}

	/**
	 * Backed by the field commentLevel, which holds the school's rating stats and is separate from
	 * the course's own stats behind getCourseCommentLevel.
	 */
	public CommentStats getSchoolCommentLevel() {
		return commentLevel;
	}

	public void setSchoolCommentLevel(CommentStats commentLevel) {
		this.commentLevel = commentLevel;
	}

	public CommentStats getCourseCommentLevel() {
		return courseCommentStats;
	}

	public void setCourseCommentLevel(CommentStats courseCommentStats) {
		this.courseCommentStats = courseCommentStats;
	}

	public int getFavStatus() {
		return favStatus;
	}

	public void setFavStatus(int favStatus) {
		this.favStatus = favStatus;
	}

	/**
	 * Returns courseSchool, which is null until setSchool is called.
	 */
	public School getSchool() {
		return courseSchool;
	}

	public void setSchool(School courseSchool) {
		this.courseSchool = courseSchool;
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
	 * Returns null until setProducts is called, unlike teachers and authArray, which start as
	 * empty lists.
	 */
	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	/**
	 * Starts as a new empty CourseDetail, so callers get a non-null object unless setCourseDetail
	 * has stored null.
	 */
	public CourseDetail getCourseDetail() {
		return courseDetail;
	}

	public void setCourseDetail(CourseDetail courseDetail) {
		this.courseDetail = courseDetail;
	}

	/**
	 * Starts as an empty string, not null.
	 */
	public String getImageTurn() {
		return imageTurn;
	}

	public void setImageTurn(String imageTurn) {
		this.imageTurn = imageTurn;
	}

	/**
	 * Null until setAdItem is called.
	 */
	public AdItem getAdItem() {
		return adItem;
	}

	public void setAdItem(AdItem adItem) {
		this.adItem = adItem;
	}

	/**
	 * Starts as an empty string, not null.
	 */
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

}
