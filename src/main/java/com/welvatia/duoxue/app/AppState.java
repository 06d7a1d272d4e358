/*
 * Keeps app-wide cached state in one lazily created instance. It holds search history, sort
 * options, course categories, recommended courses, location and its client, ads, areas and
 * keywords. It also holds refund reasons and types, kid data, unread-message state and a dialog
 * flag. Screens reach it through getInstance and share whatever any of them stores. Every field
 * but showingDialog starts null until its setter runs. Getters hand back the stored objects
 * themselves, so changing a returned list changes it for every caller.
 */
package com.welvatia.duoxue.app;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.welvatia.duoxue.course.CourseKidsConfig;
import com.welvatia.duoxue.course.ad.HomeAdInfo;
import com.welvatia.duoxue.message.NewMessageState;
import com.welvatia.duoxue.model.AreaInfo;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.ReportErrorItem;
import com.welvatia.duoxue.model.SortOption;
import com.welvatia.duoxue.model.Word;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.dict.ReasonInfo;
import com.welvatia.duoxue.model.dict.TypeInfo;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AppState {

	/**
	 * The Context from the first getInstance call, kept for the life of the instance.
	 */
	private Context context;
	private ArrayList<String> searchHistory;
	private ArrayList<SortOption> sortBysCourse;
	private ArrayList<SortOption> sortBysSchool;
	private ArrayList<Course> recommendCourses;
	private ArrayList<ArrayList<CourseCategory>> courseTypes;
	private ArrayList<CourseCategory> homeCourseCategories;
	private LocationInfo location;
	private ArrayList<CourseCategory> detailedCourseTypes;
	private KidInfo kidInfo;
	private CourseKidsConfig kidOption;
	private ArrayList<ReportErrorItem> errorList;
	private ArrayList<ReasonInfo> refundReasons;
	private ArrayList<TypeInfo> refundTypes;
	/**
	 * The only field with an initial value; isShowingDialog reports false until
	 * setShowingDialog(true) is called.
	 */
	private boolean showingDialog = false;
	private LocationClient locationClient;
	private HomeAdInfo allAdsData;
	private ArrayList<ArrayList<AreaInfo>> areasInfo;
	private ArrayList<Word> keywords;
	private NewMessageState unread;

	/**
	 * Goes through getInstance, so it can create the singleton; does nothing if no NewMessageState
	 * has been stored.
	 */
	public static void clearNewMessages(Context context) {
		NewMessageState unread = getInstance(context).getUnread();
		if (unread != null) {
			unread.setHasNewMessage(false);
		}
	}

	private static AppState instance;

	/**
	 * Synchronized so two threads on the first call cannot each build an instance; the context
	 * passed to any later call is ignored.
	 */
	public static synchronized AppState getInstance(Context context) {
		if (instance == null) {
			instance = new AppState(context);
		}
		return instance;
	}

	/**
	 * Private so getInstance is the only way to create one.
	 */
	private AppState(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing if searchHistory was never set or the keyword is empty per ViewUtils.isEmpty.
	 * Otherwise it drops every entry equal to the keyword and then puts the keyword first. For
	 * example, ["a","b","a"] plus "a" becomes ["b"], then ["a","b"].
	 */
	public void addSearchHistoryItem(String keyword) {
		if (searchHistory != null && !ViewUtils.isEmpty(keyword)) {
			// Removing through the iterator avoids the ConcurrentModificationException that
			// ArrayList.remove inside a for-each loop would raise.
			Iterator<String> it = searchHistory.iterator();
			while (it.hasNext()) {
				String item = it.next();
				if (item.equals(keyword)) {
					it.remove();
				}
			}
			searchHistory.add(0, keyword);
		}
	}

	// getters and setters
	public HomeAdInfo getAllAdsData() {
		return allAdsData;
	}

	public ArrayList<ArrayList<AreaInfo>> getAreasInfo() {
		return areasInfo;
	}

	/**
	 * Named getCourseTpes; it is the getter paired with setCourseTypes.
	 */
	public ArrayList<ArrayList<CourseCategory>> getCourseTpes() {
		return courseTypes;
	}

	public ArrayList<CourseCategory> getDetailedCourseTypes() {
		return detailedCourseTypes;
	}

	public ArrayList<ReportErrorItem> getErrorList() {
		return errorList;
	}

	public ArrayList<CourseCategory> getHomeCourseCategories() {
		return homeCourseCategories;
	}

	public ArrayList<Word> getKeywords() {
		return keywords;
	}

	public KidInfo getKidInfo() {
		return kidInfo;
	}

	public CourseKidsConfig getKidOption() {
		return kidOption;
	}

	public LocationInfo getLocation() {
		return location;
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}

	public ArrayList<Course> getRecommendCourses() {
		return recommendCourses;
	}

	public ArrayList<ReasonInfo> getRefundReasons() {
		return refundReasons;
	}

	public ArrayList<TypeInfo> getRefundTypes() {
		return refundTypes;
	}

	public ArrayList<String> getSearchHistory() {
		return searchHistory;
	}

	public ArrayList<SortOption> getSortBysCourse() {
		return sortBysCourse;
	}

	public ArrayList<SortOption> getSortBysSchool() {
		return sortBysSchool;
	}

	public NewMessageState getUnread() {
		return unread;
	}

	public void setAllAdsData(HomeAdInfo allAdsData) {
		this.allAdsData = allAdsData;
	}

	public void setCourseTypes(ArrayList<ArrayList<CourseCategory>> courseTypes) {
		this.courseTypes = courseTypes;
	}

	public void setDetailedCourseTypes(
			ArrayList<CourseCategory> detailedCourseTypes) {
		this.detailedCourseTypes = detailedCourseTypes;
	}

	public void setErrorList(ArrayList<ReportErrorItem> errorList) {
		this.errorList = errorList;
	}

	public void setHomeCourseCategories(
			ArrayList<CourseCategory> homeCourseCategories) {
		this.homeCourseCategories = homeCourseCategories;
	}

	public void setKeywords(ArrayList<Word> keywords) {
		this.keywords = keywords;
	}

	public void setKidInfo(KidInfo kidInfo) {
		this.kidInfo = kidInfo;
	}

	public void setKidOption(CourseKidsConfig kidOption) {
		this.kidOption = kidOption;
	}

	public void setLocation(LocationInfo location) {
		this.location = location;
	}

	public void setLocationClient(LocationClient locationClient) {
		this.locationClient = locationClient;
	}

	/**
	 * Named setmAreasInfo; it sets the list that getAreasInfo returns.
	 */
	public void setmAreasInfo(ArrayList<ArrayList<AreaInfo>> areasInfo) {
		this.areasInfo = areasInfo;
	}

	public void setRecommendCourses(ArrayList<Course> recommendCourses) {
		this.recommendCourses = recommendCourses;
	}

	public void setRefundReasons(ArrayList<ReasonInfo> refundReasons) {
		this.refundReasons = refundReasons;
	}

	public void setRefundTypes(ArrayList<TypeInfo> refundTypes) {
		this.refundTypes = refundTypes;
	}

	/**
	 * Until this is called with a list, addSearchHistoryItem ignores every keyword.
	 */
	public void setSearchHistory(ArrayList<String> searchHistory) {
		this.searchHistory = searchHistory;
	}

	public void setSortBysCourse(ArrayList<SortOption> sortBysCourse) {
		this.sortBysCourse = sortBysCourse;
	}

	public void setSortBysSchool(ArrayList<SortOption> sortBysSchool) {
		this.sortBysSchool = sortBysSchool;
	}

	public void setUnread(NewMessageState unread) {
		this.unread = unread;
	}

	public boolean isShowingDialog() {
		return showingDialog;
	}

	public void setShowingDialog(boolean showingDialog) {
		this.showingDialog = showingDialog;
	}
}
