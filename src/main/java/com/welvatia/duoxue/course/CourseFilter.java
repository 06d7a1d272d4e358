/*
 * Holds the filter and sort choices of a course or school list and turns them into the JSON query
 * sent for it. Category, area and sort choices are stored as positions into lists held by
 * AppState, and those lists are read only when a query or label is built. Each of the three filter
 * columns has an ignore flag that overrides its stored positions. Sorting keeps one position per
 * tab: tab 0 for courses, any other tab for schools. copy and the two equality checks let a caller
 * keep a snapshot and compare a later state against it.
 */
package com.welvatia.duoxue.course;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.AreaInfo;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.SortOption;
import com.welvatia.duoxue.util.ViewUtils;

public class CourseFilter {
	public final static int FILTER_BY_RECOMMENDS = 4;
	private Context context;
	private boolean courseTypeIgnore = true, areaIgnore = true, column3Ignore = true;
	private int courseCategoryOne, courseCategoryTwo;
	private int areaCategoryOne, areaCategoryTwo;
	private int startAge, endAge;
	/**
	 * These are positions in AppState's sort option lists, not sort ids; getSortId turns them into
	 * ids.
	 */
	private int courseSortBy = 0, schoolSortBy = 0;
	private String keyword = "";
	/**
	 * Both stay 0.0 unless AppState holds a location when the filter is built.
	 */
	private double latitude = 0.0, longitude = 0.0;
	private static String [] sortNames = new String [] {
			"智能排序",
			"最新发布",
			"收藏最多",
			"免费试听"
	};	
	/**
	 * Age column labels in display order. A label's position is the age column index, and
	 * BeginAgeTable and EndAgeTable map each label to its start and end age.
	 */
	private static String [] ageRanges = new String [] {
			"全部",
			"1岁以下",
			"1-3岁",
			"4-6岁",
			"7-12岁",
			"13-15岁",
			"16-18岁",
			"18岁以上"
	};
	
	public CourseFilter(Context context) {
		setContext(context);
		setCourseTypeIgnore(true);
		LocationInfo locationInfo = AppState.getInstance(context).getLocation();
		if (locationInfo != null) {
			setLatitude(locationInfo.getLatitude());
			setLongtitude(locationInfo.getLongtitude());
		}
	}

	public boolean isCourseTypeIgnore() {
		return courseTypeIgnore;
	}

	public void setCourseTypeIgnore(boolean courseTypeIgnore) {
		this.courseTypeIgnore = courseTypeIgnore;
	}

	public int getCourseCategoryOne() {
		return courseCategoryOne;
	}

	public void setCourseCategoryOne(int courseCategoryOne) {
		this.courseCategoryOne = courseCategoryOne;
	}

	public int getCourseCategoryTwo() {
		return courseCategoryTwo;
	}

	public void setCourseCategoryTwo(int courseCategoryTwo) {
		this.courseCategoryTwo = courseCategoryTwo;
	}

	public boolean isColumn2Ignore() {
		return areaIgnore;
	}

	public void setAreaIgnore(boolean column2Ignore) {
		this.areaIgnore = column2Ignore;
	}

	public int getAreaCategoryTwo() {
		return areaCategoryTwo;
	}

	public void setAreaCategoryTwo(int areaCategoryTwo) {
		this.areaCategoryTwo = areaCategoryTwo;
	}

	public int getAreaCategoryOne() {
		return areaCategoryOne;
	}

	public void setAreaCategoryOne(int areaCategoryOne) {
		this.areaCategoryOne = areaCategoryOne;
	}

	public boolean isColumn3Ignore() {
		return column3Ignore;
	}

	public void setColumn3Ignore(boolean column3Ignore) {
		this.column3Ignore = column3Ignore;
	}

	public int getStartAge() {
		return startAge;
	}

	public void setStartAge(int startAge) {
		this.startAge = startAge;
	}

	public int getEndAge() {
		return endAge;
	}

	public void setEndAge(int endAge) {
		this.endAge = endAge;
	}

	/**
	 * Tab 0 reads the course sort position and any other value reads the school sort position.
	 */
	public int getColumn4SortBy(int tabIndex) {
		return tabIndex == 0 ? courseSortBy : schoolSortBy;
	}
	
	/**
	 * Maps the tab's stored position to the id of the SortOption at that position. If the list is
	 * missing or the position lies past its end, the result is 0.
	 */
	private int getSortId(int tabIndex) {
		int sortBy = 0;
		if (tabIndex == 0){
			ArrayList<SortOption> options = AppState.getInstance(context).getSortBysCourse();
			if (options != null && options.size() > this.courseSortBy){
				SortOption option = options.get(this.courseSortBy);
				sortBy = option.getSortById();
			}
		}else{
			ArrayList<SortOption> options = AppState.getInstance(context).getSortBysSchool();
			if (options != null && options.size() > this.schoolSortBy){
				SortOption option = options.get(this.schoolSortBy);
				sortBy = option.getSortById();
			}
		}
		return sortBy;
	}

	public void setColumn4SortBy(int column4SortBy, int tabIndex) {
		if (tabIndex == 0)
			courseSortBy = column4SortBy;
		else
			schoolSortBy = column4SortBy;
	}

	/**
	 * Builds the label for one filter choice: group 0 is course type, 1 area, 2 age and 3 sort.
	 * column3 picks the first-level list and column4 the entry, where 0 reads entry 0 and n>0
	 * reads entry n+1, so column4 2 reads entry 3. Any other group gives an empty string.
	 */
	public static String getTag(Context context, int column, int group, int column3, int column4) {
		String str = "";
		switch (group) {
		case 0:	// course type
			ArrayList<CourseCategory> courseTypes = AppState.getInstance(context).getCourseTpes().get(column3);
			if (column4 == 0)
				str = courseTypes.get(0).getStr();
			else
				str = courseTypes.get(column4 + 1).getStr();
			break;
		case 1:{
			ArrayList<AreaInfo> areas = AppState.getInstance(context).getAreasInfo().get(column3);
			if (column4 == 0)
				str = areas.get(0).getAreaName();
			else
				str = areas.get(column4 + 1).getAreaName();
			break;
		}	
		case 2:	// age
			// Age position 0 shows a fixed column title rather than its range label.
			str = column3 == 0 ? "年龄" : ("" + getAgeDes(column3));
			break;
		case 3:
			// Only the sort group uses column, which is passed on to SortOption.getTag.
			str = SortOption.getTag (context, column, column3);
			break;
		}
		return str;
	}

	/*
	 * Reset filter options c1, c2, c3 as default
	 */
	public void resetAsDefault(int tabIndex) {
		// Stored positions are kept; only the flags change, and this tab's sort position goes back
		// to 0.
		setCourseTypeIgnore(true);
		setAreaIgnore(true);
		setColumn3Ignore(true);
		setColumn4SortBy(0, tabIndex);
	}

	/**
	 * The second-level index skips list entry 1: 0 reads entry 0 and n>0 reads entry n+1, matching
	 * getTag and resetCategory.
	 */
	public CourseCategory getCourseCategory() {
		ArrayList<CourseCategory> categorys = AppState.getInstance(context).getCourseTpes().get(courseCategoryOne);
		CourseCategory category = courseCategoryTwo == 0 ? categorys.get(0) : categorys.get(courseCategoryTwo + 1);
		return category;
	}

	public AreaInfo getArea () {
		ArrayList<AreaInfo> areas = AppState.getInstance(context).getAreasInfo().get(areaCategoryOne);
		// Second index 0 reads entry 0 unless that entry is named 附近. In that case, as for any
		// other n, entry n+1 is used, so index 0 on such a list reads entry 1.
		AreaInfo area = areaCategoryTwo == 0 && !"附近".equals(areas.get(0).getAreaName()) ? areas.get(0) : areas.get(areaCategoryTwo + 1);
		return area;
	}
	/**
	 * The category is sent only when the type column is active. The area is always sent, as
	 * level_id, or as 0_0 when ignored. The age is sent as start_end only when the age column is
	 * active. A JSONException is printed and the object built so far is returned.
	 */
	public JSONObject getQueryCondition(int tabIndex) {
		JSONObject queryCondition = new JSONObject();
		try {
			if (!isCourseTypeIgnore()){
				CourseCategory courseType = getCourseCategory();
				if (courseType != null)
					queryCondition.put("category", courseType.getType());
			}
			if (!isColumn2Ignore()){
				AreaInfo area = getArea();
				if (area != null)
					queryCondition.put("area", area.getLevel() + "_" + area.getId());
			}else{
				queryCondition.put("area", "0_0");
			}
			if (!isColumn3Ignore()){
				queryCondition.put("age", getStartAge() + "_" + getEndAge());
			}
			queryCondition.put("order", "" + getSortId(tabIndex));
			queryCondition.put("keyword", "" + getKeyword());
		} catch (JSONException e) { e.printStackTrace(); }
		return queryCondition;
	}

	/**
	 * Fixed parameters for the recommended-courses request: the first 20 items ordered by
	 * FILTER_BY_RECOMMENDS, with startIndex sent as a string and count and order sent as numbers.
	 */
	public static JSONObject getRecommendCoursesParam() {
		JSONObject queryCondition = new JSONObject();
		try {
			queryCondition.put("startIndex", "" + 0);
			queryCondition.put("count", 20);
			queryCondition.put("order", FILTER_BY_RECOMMENDS);
		} catch (JSONException e) { e.printStackTrace(); }
		return queryCondition;
	}

	/**
	 * Selects the category whose type equals courseTypeId and resets this tab's sort position to
	 * 0. A negative id, a missing AppState list or an id found nowhere leaves the filter
	 * unchanged.
	 */
	public void resetCategory (int courseTypeId, int tabIndex) {
		if (courseTypeId < 0)
			return;
		ArrayList<ArrayList<CourseCategory>> categoryList = AppState.getInstance(context).getCourseTpes();
		if (categoryList == null)
			return;
		for (int i = 0; i < categoryList.size(); ++i) {
			ArrayList<CourseCategory> list = categoryList.get(i);
			// Entry 0 of each list is the first-level type; a match there selects the whole group
			// with second index 0.
			if (courseTypeId == list.get(0).getType()) {
				setCourseTypeIgnore(false);
				setCourseCategoryOne(i);
				setCourseCategoryTwo(0);
				setColumn4SortBy(0, tabIndex);
				return;
			}
			else {
				// The search starts at entry 2 because second index n reads entry n+1, so a match
				// at entry 3 stores 2. After the inner break the outer loop moves on to the next
				// list.
				for (int  j = 2;  j < list.size(); ++j) {
					if (courseTypeId == list.get(j).getType()) {
						setCourseTypeIgnore(false);
						setCourseCategoryOne(i);
						setCourseCategoryTwo(j - 1);
						setColumn4SortBy(0, tabIndex);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Makes the same selection as the id version but matches the category label instead; an empty
	 * name does nothing.
	 */
	public void resetCategory (String categoryName, int tabIndex) {
		if (ViewUtils.isEmpty(categoryName))
			return;
		ArrayList<ArrayList<CourseCategory>> categoryList = AppState.getInstance(context).getCourseTpes();
		if (categoryList == null)
			return;
		for (int i = 0; i < categoryList.size(); ++i) {
			ArrayList<CourseCategory> list = categoryList.get(i);
			if (categoryName.equals(list.get(0).getStr())) {
				setCourseTypeIgnore(false);
				setCourseCategoryOne(i);
				setCourseCategoryTwo(0);
				setColumn4SortBy(0, tabIndex);
				return;
			}
			else {
				for (int  j = 2;  j < list.size(); ++j) {
					if (categoryName.equals(list.get(j).getStr())) {
						setCourseTypeIgnore(false);
						setCourseCategoryOne(i);
						setCourseCategoryTwo(j - 1);
						setColumn4SortBy(0, tabIndex);
						break;
					}
				}
			}
		}
	}
	
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * The copy is built with a null context and then given this filter's context. Both tabs' sort
	 * positions are copied directly, so the copy matches on either tab.
	 */
	public CourseFilter copy(int tabIndex) {
		CourseFilter rhs = new CourseFilter(null);
		rhs.setContext(getContext());
		rhs.setCourseTypeIgnore(isCourseTypeIgnore());
		rhs.setCourseCategoryOne(getCourseCategoryOne());
		rhs.setCourseCategoryTwo(getCourseCategoryTwo());
		rhs.setAreaIgnore(isColumn2Ignore());
		rhs.setAreaCategoryOne(getAreaCategoryOne());
		rhs.setAreaCategoryTwo(getAreaCategoryTwo());
		rhs.setColumn3Ignore(isColumn3Ignore());
		rhs.setEndAge(getEndAge());
		rhs.setStartAge(getStartAge());
		rhs.setColumn4SortBy(getColumn4SortBy(tabIndex), tabIndex);
		rhs.courseSortBy = courseSortBy;
		rhs.schoolSortBy = schoolSortBy;
		rhs.setKeyword(getKeyword());
		rhs.setLatitude(getLatitude());
		rhs.setLongtitude(getLongtitude());
		return rhs;
	}

	/**
	 * True when every setting matches the other filter. Only the given tab's sort position is
	 * compared, and the keyword is compared with ViewUtils.isEqual.
	 */
	public boolean equalsToSchoolCondition(CourseFilter rhs, int tabIndex) {
		return isCourseTypeIgnore() == rhs.isCourseTypeIgnore() && getCourseCategoryOne() == rhs.getCourseCategoryOne() && getCourseCategoryTwo() == rhs.getCourseCategoryTwo()
				&& isColumn2Ignore() == rhs.isColumn2Ignore() && getAreaCategoryOne() == rhs.getAreaCategoryOne() && getAreaCategoryTwo() == rhs.getAreaCategoryTwo()
				&& isColumn3Ignore() == rhs.isColumn3Ignore() && getEndAge() == rhs.getEndAge() && getStartAge() == rhs.getStartAge()
				&& ( getColumn4SortBy(tabIndex) == rhs.getColumn4SortBy(tabIndex) )
				&& ViewUtils.isEqual(getKeyword(), rhs.getKeyword())
				&& getLatitude() == rhs.getLatitude() && getLongtitude() == rhs.getLongtitude();
	}
	
	/**
	 * Same as equalsToSchoolCondition, except that start and end ages are not compared; only the
	 * age ignore flag is.
	 */
	public boolean equalsToCourseCondition(CourseFilter rhs, int tabIndex) {
		return isCourseTypeIgnore() == rhs.isCourseTypeIgnore() && getCourseCategoryOne() == rhs.getCourseCategoryOne() && getCourseCategoryTwo() == rhs.getCourseCategoryTwo()
				&& isColumn2Ignore() == rhs.isColumn2Ignore() && getAreaCategoryOne() == rhs.getAreaCategoryOne() && getAreaCategoryTwo() == rhs.getAreaCategoryTwo()
				&& isColumn3Ignore() == rhs.isColumn3Ignore()
				&& ( getColumn4SortBy(tabIndex) == rhs.getColumn4SortBy(tabIndex) )
				&& ViewUtils.isEqual(getKeyword(), rhs.getKeyword())
				&& getLatitude() == rhs.getLatitude() && getLongtitude() == rhs.getLongtitude();
	}

	/**
	 * Matches only the first entry of each area list, so only a first-level area can be chosen,
	 * with its second index set to 0. An empty name, a missing list or no match changes nothing.
	 */
	public void resetArea(String name) {
		if (ViewUtils.isEmpty(name))
			return;
		ArrayList<ArrayList<AreaInfo>> areaList = AppState.getInstance(context).getAreasInfo();
		if (areaList == null)
			return;
		for (int i = 0; i < areaList.size(); ++i) {
			ArrayList<AreaInfo> list = areaList.get(i);
			if (name.equals(list.get(0).getAreaName())) {
				setAreaIgnore(false);
				setAreaCategoryOne(i);
				setAreaCategoryTwo(0);
				return;
			}
		}
	}

	public static ArrayList<String> getAges() {
		ArrayList<String> ages = new ArrayList<String>();
		for (String age : ageRanges) {
			ages.add(age);
		}
		return ages;
	}

	/**
	 * Returns the label at an age position, or an empty string for any position outside 0 to 7.
	 */
	public static String getAgeDes(int column) {
		String des = "";
		if (0 <= column && column < ageRanges.length)
			des = ageRanges[column];
		return des;
	}

	/**
	 * For example, position 3 gives the label 4-6岁 and start age 4, while a position with no label
	 * gives 0.
	 */
	public static int indexToBeginAge(int column) {
		int age = 0;
		String ageDes = getAgeDes(column);
		if (!ViewUtils.isEmpty(ageDes)) {
			Hashtable<String, Integer> subjectsToId = new BeginAgeTable();
			if (subjectsToId.containsKey(ageDes))
				age = subjectsToId.get(ageDes);
		}
		return age;
	}

	/**
	 * For example, position 3 gives 7, one past the range's last age, while position 0 or a
	 * position with no label gives 100.
	 */
	public static int indexToEndAge(int column) {
		int age = 100;
		String ageDes = getAgeDes(column);
		if (!ViewUtils.isEmpty(ageDes)) {
			Hashtable<String, Integer> subjectsToId = new EndAgeTable();
			if (subjectsToId.containsKey(ageDes))
				age = subjectsToId.get(ageDes);
		}
		return age;
	}

	/**
	 * Returns the area selection as first and second index, or {0, -1} when the area column is
	 * ignored.
	 */
	public int [] getSelectedIndexOfColumn1() {
		int [] key = new int [2];
		if (areaIgnore) {
			key[0] = (0);
			key[1] = (-1);
		}
		else {
			key[0] = (areaCategoryOne);
			key[1] = (areaCategoryTwo);
		}
		return key;
	}

	public int [] getSelectedIndexOfColumn2() {
		int [] key = new int [2];
		if (courseTypeIgnore) {
			key[0] = (0);
			key[1] = (-1);
		}
		else {
			key[0] = (courseCategoryOne);
			key[1] = (courseCategoryTwo);
		}
		return key;
	}

	public  int getSelectedIndexOfColumn3() {
		int key;
		if (column3Ignore)
			key = 0;
		else 
			key = findSelectedAgeIndex();
		return key;
	}

	/**
	 * Returns the first age position whose start and end ages both equal the stored ones, so 4 and
	 * 7 give 3 and 0 and 100 give 0; no match gives -1.
	 */
	private int findSelectedAgeIndex(){
		int key = -1;
		for (int i = 0; i < ageRanges.length; ++i) {
			if (indexToBeginAge(i) == startAge && indexToEndAge(i) == endAge) {
				key = i;
				break;
			}
		}
		return key;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longitude;
	}

	public void setLongtitude(double longtitude) {
		this.longitude = longtitude;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
