/*
 * Talks to the course backend over HTTP and turns its JSON replies into the app's model objects.
 * Each public method builds a UTF-8 form-encoded POST, usually with a `param` JSON field, an
 * optional `sid` from `UserSession` and a device id. It sends the POST with a fresh
 * `DefaultHttpClient`, reads the whole body, then shuts that client down. Most replies carry their
 * payload in a `data` field, which is parsed a second time and handed to private parsers chosen by
 * comparing the request URL with the constants below. The parsers catch `JSONException`
 * themselves, so bad content yields partly filled objects or shorter lists, while network errors
 * and a malformed outer body reach the caller. `requestSortBys` and `requestRefundInfo` write
 * their results into the shared `AppState` instead of returning them.
 */
package com.welvatia.duoxue.api;

import android.content.Context;
import android.util.Log;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.course.ad.HomeAdInfo;
import com.welvatia.duoxue.model.ActionLog;
import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.model.AddressList;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.AdList;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.AppShareInfo;
import com.welvatia.duoxue.model.AreaInfo;
import com.welvatia.duoxue.model.AuthInfo;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.model.CommentLevel;
import com.welvatia.duoxue.model.CommentList;
import com.welvatia.duoxue.model.CommentReply;
import com.welvatia.duoxue.model.CommentStats;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.DeviceInfo;
import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.model.PromotionInfo;
import com.welvatia.duoxue.model.ReportErrorItem;
import com.welvatia.duoxue.model.SortOption;
import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.model.Word;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.course.CourseDetail;
import com.welvatia.duoxue.model.dict.ReasonInfo;
import com.welvatia.duoxue.model.dict.TypeInfo;
import com.welvatia.duoxue.model.school.School;
import com.welvatia.duoxue.model.school.SchoolBrand;
import com.welvatia.duoxue.model.school.SchoolEnvironment;
import com.welvatia.duoxue.model.school.SchoolTeacher;
import com.welvatia.duoxue.model.school.ServiceDetail;
import com.welvatia.duoxue.update.VersionInfo;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no mutable state of its own. Each request method
 * opens and closes its own client, so calls share no connection. Each one blocks its thread until
 * the response has been read.
 */
public class ApiClient {
	
	/** The backend root; the system property duoxue.api.root points it at another server. */
	public static final String ROOT_URL = System.getProperty("duoxue.api.root", "http://api.edu-portal.example");
	/**
	 * Like every URL built from `ROOT_URL`, this is fixed when the class is first loaded. Setting
	 * the system property after that has no effect on it.
	 */
	public static final String BACK_URL = ROOT_URL + "/back/backUrl.json";
	
	public static final String SURFIX_TAG = "";
	
	/**
	 * `requestDataInfoList` picks its parser by comparing its URL with these list constants using
	 * `equals`. Callers must therefore pass the constant itself: `REQ_COURSE_LIST + "?x=1"`
	 * matches nothing and the method returns null after the request has been sent.
	 */
	public static final String REQ_ACTIVITY_LIST = ROOT_URL + "/activity/list.json";
	public static final String REQ_COURSE_LIST = ROOT_URL + "/course/list.json";
	public static final String REQ_TEACHER_LIST = ROOT_URL + "/teacher/list.json";
	public static final String REQ_SCHOOL_LIST = ROOT_URL + "/school/list.json";
	/**
	 * `requestDataInfo` chooses between its four detail parsers by `equals` on these four
	 * constants, so any other URL gives a null result.
	 */
	public static final String REQ_ACTIVITY_INFO = ROOT_URL + "/activity/info.json";
	public static final String REQ_COURSE_INFO = ROOT_URL + "/course/info.json";
	public static final String REQ_TEACHER_INFO = ROOT_URL + "/teacher/info.json";
	public static final String REQ_SCHOOL_INFO = ROOT_URL + "/school/info.json";
	/**
	 * Both `requestDataInfoList` and `requestAllCommentsList` recognise this URL. Only the second
	 * one also reads the total count.
	 */
	public static final String REQ_LIST_COMMENTS = ROOT_URL + "/comment/list.json";
	public static final String REQ_ORDER_INFO = ROOT_URL + "/pay/orderInfo.json";
	public static final String REQ_ORDER_LIST = ROOT_URL + "/pay/orderList.json";
	public static final String REQ_PRODUCT_INFO = ROOT_URL + "/product/course.json";

	/** Root of the WebView pages; the system property duoxue.web.root points it at another server. */
	public static final String ROOT_URL_PUBLIC = System.getProperty("duoxue.web.root", "http://www.edu-portal.example/m/");
	/**
	 * This URL and the `URL_*` pages below end in `id=`, so callers append the record id directly.
	 * `webTail()` then adds a further parameter that starts with `&`.
	 */
	public static final String REQ_PRODUCT_H5 = ROOT_URL_PUBLIC + "productDetail.html?id=";
	
	public static final String URL_COURSE_DESC = ROOT_URL_PUBLIC + "course_des.html?id=";
	// 课程
	public static final String URL_COURSE_ACHIEVE = ROOT_URL_PUBLIC + "course_achieve.html?id=";
	public static final String URL_TEACHER_DESC = ROOT_URL_PUBLIC + "teacher_des.html?id=";
	// 老师
	public static final String URL_TEACHER_ACHIEVE = ROOT_URL_PUBLIC + "teacher_achieve.html?id=";
	public static final String URL_SCHOOL_DESC = ROOT_URL_PUBLIC + "school_des.html?id=";
	// 机构
	public static final String URL_ACTIVITY_DESC = ROOT_URL_PUBLIC + "activity_des.html?id=";
	// 活动
	public static final String SHARE_COURSE = ROOT_URL_PUBLIC + "courseDetail.html?";
	/**
	 * Both share URLs end in `?` with no parameter yet, so the first parameter a caller appends
	 * must not start with `&`.
	 */
	public static final String SHARE_ACTIVITY = ROOT_URL_PUBLIC + "activityDetail.html?";
	public static final String URL_MY_COUPON = ROOT_URL_PUBLIC + "userGift.html?sid=";
	/**
	 * This URL is not built from `ROOT_URL_PUBLIC`, so the `duoxue.web.root` property does not
	 * move it.
	 */
	public static final String URL_PAY_AGREEMENT = "http://www.edu-portal.example/index/userPayAgreement";
	
	/**
	 * Read only by `queryForceUpdateFromWeb`, which posts the app version and full device id here.
	 */
	public static final String REQ_CHECK_FORCE_UPDATE = ROOT_URL + "/commons/update.json";

	/**
	 * Keys of the JSON object sent as the `param` form field. `requestDataInfoList`,
	 * `requestAllCommentsList` and `requestSearchKeywords` put `KEY_AREA` into it with `"0_0"`
	 * when they build it themselves.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_AREA = "area";
	public static final String KEY_KEYWORD = "keyword";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_ORDER_BY = "order";
	public static final String KEY_START_INDEX = "startIndex";
	public static final String KEY_AGE = "age";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_MOBILE_NUM = "mobile";
	public static final String KEY_NAME = "name";
	/**
	 * `KEY_PARAMS` and `KEY_SID` hold the same text as the form field names that the request
	 * methods write as literals. Changing these two constants does not change what is sent.
	 */
	public static final String KEY_PARAMS = "param";
	public static final String KEY_SCHOOL = "school";
	public static final String KEY_SID = "sid";
	public static final int RECORD_TYPE_ACTIVITY = 2;
	public static final int RECORD_TYPE_TEACHER = 3;
	public static final int RECORD_TYPE_SCHOOL = 3;
	public static final int RECORD_TYPE_COURSE = 1;
	public static final String REQ_SORT_BY = ROOT_URL + "/commons/order.json";
	public static final String REQ_AREA_CATEGORY = ROOT_URL + "/commons/area.json";
	public static final String REQ_COURSE_CATEGORY = ROOT_URL + "/commons/courseType.json";
	public static final String REQ_HOME_COURSE_CATEGORIES = ROOT_URL + "/commons/indexCourseType.json";
	/**
	 * The area id is fixed in this query string. `requestAdList` adds only the optional `sid` to
	 * the POST body.
	 */
	public static final String REQ_AD_LIST = ROOT_URL + "/commons/indexAd.json?areaId=1";
	public static final String REQ_REF_APPS = ROOT_URL + "/commons/appRecommend.json";
	public static final String REQ_HOT_KEYWORDS = ROOT_URL + "/course/key.json";
	public static final String REQ_SUBMIT_APP_FEEDBACK = ROOT_URL + "/commons/suggestion.json";
	public static final String REQ_NPS = ROOT_URL + "/commons/nps.json";
	public static final String REQ_MOBILE_CODE = ROOT_URL + "/reg/mobilecode.json";
	public static final String REQ_SUBMIT_REPORT_ERROR = ROOT_URL + "/commons/collectProblem.json";
	public static final String REQ_LIST_REPORT_ERROR = ROOT_URL + "/config/problem.json";
	
	public static final String REQ_RECORD_CALL = ROOT_URL + "/commons/phoneCall.json";
	public static final String REQ_REFUND = ROOT_URL + "/commons/refund.json";
	
	public static final String KEY_COUNT = "key_shown_count";
	public static final String REQ_OPEN_APP = ROOT_URL + "/commons/open.json";
	
	/**
	 * Passes a null session, so the request carries no `sid` field and the server sees only
	 * `param` and `device`.
	 */
	public static Object requestDataInfo(String apiUrl,
			JSONObject extraParams, Context context) throws JSONException, ClientProtocolException, IOException {
		return requestDataInfo(apiUrl, extraParams, null, context);
	}
	
	/**
	 * Posts `sid` (when a session is given), `param` and `device`, then parses the reply's `data`
	 * and fills a `Course`, `TeacherInfo`, `School` or `ActivityInfo2` according to which detail
	 * URL was passed. The declared return type is `Object`, so the caller casts it to match the
	 * URL. For example, `REQ_TEACHER_INFO` yields a `TeacherInfo`, and casting it to `Course`
	 * throws `ClassCastException`.
	 */
	public static Object requestDataInfo(String apiUrl,
			JSONObject params, UserSession userSession, Context context) throws JSONException,
			ClientProtocolException, IOException {
		Object result = null;
		
		// With no params the request asks for id "8" instead of sending an empty object. Callers
		// that want a specific record must always pass their own params.
		if (params == null) {
			params = new JSONObject();
			// 默认
			params.put("id", "8");
		}
		
		HttpPost request = new HttpPost(apiUrl);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		
		// Without a session the `sid` field is left out entirely rather than sent empty.
		if (userSession != null) {
			formParams.add(new BasicNameValuePair("sid", userSession.getSid()));
		}
		formParams.add(new BasicNameValuePair("param", params.toString()));
		// The short device id is sent, whereas `queryForceUpdateFromWeb` sends the full id.
		formParams.add(new BasicNameValuePair("device", CommonUtils.getShortDeviceId(context)));
		// UTF-8 encoding keeps non-ASCII text inside the param JSON, such as a Chinese keyword,
		// intact in the form body.
		request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
		HttpClient client =  new DefaultHttpClient();

		String body;
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			body = EntityUtils.toString(entity, HTTP.UTF_8);
		} finally {
			// Shutting down in `finally` releases the connection even when `execute` or reading
			// the body throws. The exception then still reaches the caller.
			client.getConnectionManager().shutdown();
		}
		// A body that is not a JSON object throws `JSONException` out of the method. The same
		// happens later when `data` is missing.
		JSONObject jo = new JSONObject(body);
		
		// This call only requires a numeric `code` field and throws `JSONException` without one.
		// Its value does not decide what follows, which depends only on `data`.
		jo.getInt("code");
		// `getString` also accepts a nested object and returns its JSON text, which the next line
		// parses again. The server may therefore send `data` either as an object or as a string
		// holding one.
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);
		Log.d("CMM", "data = " + data);
		// The detail parsers fill the new object in place and swallow their own `JSONException`. A
		// missing field therefore gives the caller a partly filled object rather than an
		// exception.
		if (apiUrl.equals(REQ_COURSE_INFO)) {
			Course course = new Course();
			result = course;
			fillDataToCourse(data, course);
		} else if (apiUrl.equals(REQ_TEACHER_INFO)) {
			TeacherInfo teacher = new TeacherInfo();
			result = teacher;
			parseTeacherInfo(data, teacher);
		} else if (apiUrl.equals(REQ_SCHOOL_INFO)) {
			School school = new School();
			result = school;
			parseSchoolInfo(data, school);
		} else if (apiUrl.equals(REQ_ACTIVITY_INFO)) {
			ActivityInfo2 activity = new ActivityInfo2();
			result = activity;
			parseActivityInfo(data, activity);
		}
		return result;
	}
	
	/**
	 * Expects `data.activity`. All reads share one `try`, so the first missing or mistyped key
	 * stops the fill and the fields set before it remain. For example, with no `contactPhone` the
	 * name, counts, description and id are set, but the times, image, host, gps and addresses are
	 * not.
	 */
	private static void parseActivityInfo(JSONObject data,
			ActivityInfo2 activity) {
		try {
			JSONObject actObj = data.getJSONObject("activity");
			activity.setActivityName(actObj.getString("actTitle"));
			activity.setActCount(actObj.getInt("actCount"));
			activity.setActivityDes(actObj.getString("actDes"));
			activity.setActivityId(actObj.getLong("id"));
			activity.setActNowCount(actObj.getInt("actNowCount"));
			activity.setContactPhone(actObj.getString("contactPhone"));
			activity.setStartTime(actObj.getLong("actBeginTime"));
			activity.setEndTime(actObj.getLong("actEndTime"));
			
			activity.setHeadImageUrl(actObj.getString("actImage"));
			activity.setHostName(actObj.getString("schoolName"));
			activity.setSchoolGps(actObj.getString("gps"));
			activity.setActivityName(actObj.getString("actTitle"));

			// `addrList` must be a JSON array. A missing one ends the fill here, after the image,
			// host name and gps have been set.
			JSONArray ja = actObj.getJSONArray("addrList");
			activity.setAddrList(AddressList.from(ja));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the object under the `school` key of whatever it is given. `requestDataInfo` passes
	 * the reply's data, and `fillDataToCourse` passes the course object, so a course's school must
	 * be nested there.
	 */
	private static void parseSchoolInfo(JSONObject data, School school) {
		try {
			JSONObject schoolObj = data.getJSONObject("school");
			school.setFullSchoolName(schoolObj.getString("schoolFullName"));
			school.setId(schoolObj.getLong("id"));
			school.setAddress(schoolObj.getString("address"));
			school.setPhoneNumbers(schoolObj.getString("contactPhone"));
			school.setSchoolImage(schoolObj.getString("schoolImage"));
			school.setSchoolGps(schoolObj.getString("gps"));
			school.setDescription(schoolObj.getString("discription"));
			school.setAchivement(schoolObj.getString("achieve"));

			JSONArray ja = schoolObj.getJSONArray("auths");
			parseAuthList(ja, school.getAuthArray());
			
			// `mainCourse` is a string holding a JSON array, and an empty string skips this block.
			// Each id is narrowed from long to int by the cast, so ids above `Integer.MAX_VALUE`
			// wrap to negative values.
			String mainCourseString = schoolObj.getString("mainCourse");
			if (!ViewUtils.isEmpty(mainCourseString)) {
				ja = new JSONArray(mainCourseString);
				for (int i=0; i<ja.length(); i++) {
					JSONObject courseObj = ja.getJSONObject(i);
					CourseCategory category = new CourseCategory();
					category.setType((int) courseObj.getLong("id"));
					category.setStr(courseObj.getString("name"));
					school.getMainCourses().add(category);
				}
			}
			
			// 机构口碑
			school.setSchoolCommentLevel(CommentStats.from(schoolObj.getString("schoolCommentLevel")));
			// 品牌
			school.setSchoolBrand(SchoolBrand.from(schoolObj.getString("schoolBrand")));
			// 环境
			school.setSchoolEnviroment(SchoolEnvironment.from(schoolObj.getString("schoolEnviroment")));
			// 服务
			school.setSchoolService(ServiceDetail.from(schoolObj.getString("schoolService")));
			// 师资
			school.setSchoolTeacher(SchoolTeacher.from(schoolObj.getString("schoolTeacher")));
			// `imageTurn` is read last, so a missing key anywhere above leaves it unset along with
			// everything between.
			school.setImageTurn(schoolObj.getString("imageTurn"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects `data.teacher` with a `courses` array. One `try` covers the whole loop, so an entry
	 * missing any of its seven keys stops the parse. Courses already added stay, and later ones
	 * are dropped.
	 */
	private static void parseTeacherInfo(JSONObject data, TeacherInfo teacher) {
		try {
			JSONObject teacherObj = data.getJSONObject("teacher");
			teacher.setIconUrl(teacherObj.getString("teacherImage"));
			teacher.setId(teacherObj.getLong("id"));
			teacher.setTeacherName(teacherObj.getString("teacherName"));
			teacher.setTeacherDesc(teacherObj.getString("teacherDes"));
			teacher.setTeacherAchievment(teacherObj.getString("teacherAchieve"));
			teacher.setFullSchoolName(teacherObj.getString("schoolName"));
			
			JSONArray courseArray = teacherObj.getJSONArray("courses");
			for (int i=0; i<courseArray.length(); i++) {
				Course course = new Course();
				JSONObject ja_i = courseArray.getJSONObject(i);
				course.setCourseId(ja_i.getLong("id"));
				course.setCourseName(ja_i.getString("name"));
				course.setCourseType1(ja_i.getString("firstTypeName"));
				course.setCourseType2(ja_i.getString("secondTypeName"));
				course.setHeadImageUrl(ja_i.getString("courseImage"));
				
				// Here the ages use plain `getInt`, so a course without `propAgeStart` ends the
				// teacher parse. The course parsers instead fall back to 0 through
				// `getIntOrDefault`.
				course.setPropAgeStart(ja_i.getInt("propAgeStart"));
				course.setPropAgeEnd(ja_i.getInt("propAgeEnd"));
				teacher.getCoursesArray().add(course);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by `requestDataInfo` for course details. The `ad` object is optional, because a null
	 * result just skips setting the ad item. The `course` object is required: without it nothing
	 * else is filled and the exception is only printed.
	 */
	public static void fillDataToCourse(JSONObject data, Course course) {
		try {
			JSONObject adObj = JsonCasts.getJSONObject(data, "ad");
			if (adObj != null) {
				course.setAdItem(AdItem.from(adObj));
			}
			JSONObject courseObj = data.getJSONObject("course");
			// The fields read through `JsonCasts` come first. From `schoolCommentLevel` on, plain
			// org.json getters are used; they throw on a missing key and leave every later field
			// of the course unset.
			course.setCourseAchievement(JsonCasts.castString(courseObj, "courseAchieve"));
			course.setCourseDescription(JsonCasts.castString(courseObj, "courseDes"));
			course.setHeadImageUrl(JsonCasts.castString(courseObj, "courseImage"));
			course.setCourseId(JsonCasts.castLong(courseObj, "id"));
			course.setCourseName(JsonCasts.castString(courseObj, "courseName"));
			course.setCourseType1(JsonCasts.castString(courseObj, "firstTypeName"));
			course.setCourseType2(JsonCasts.castString(courseObj, "secondTypeName"));
			// An absent or non-numeric age becomes 0 instead of ending the fill, so an age range
			// of 0 to 0 can mean that no data was sent.
			course.setPropAgeStart(getIntOrDefault(courseObj, "propAgeStart", 0));
			course.setPropAgeEnd(getIntOrDefault(courseObj, "propAgeEnd", 0));
			course.setSchoolFullName(JsonCasts.castString(courseObj, "schoolFullName"));
			course.setSchoolId(JsonCasts.castLong(courseObj, "schoolId"));
			course.setSupportBook(JsonCasts.castInteger(courseObj, "needBook"));
			
			course.setHeadImageUrl(JsonCasts.castString(courseObj, "courseImage"));
			course.setAddress(JsonCasts.castString(courseObj, "address"));
			course.setSchoolPhone(JsonCasts.castString(courseObj, "schoolPhone"));
			course.setFavStatus(JsonCasts.castInteger(courseObj, "favStatus"));
			
			course.setShowPackagePrice(JsonCasts.castInteger(courseObj, "showPackagePrice"));
			course.setShowPerPrice(JsonCasts.castInteger(courseObj, "showPerPrice"));
			
			course.setPerPrice(JsonCasts.castInteger(courseObj, "perPrice"));
			course.setPackagePrice(JsonCasts.castInteger(courseObj, "packagePrice"));
			
			course.setSchoolGps(JsonCasts.castString(courseObj, "gps"));
			course.setSchoolCommentLevel(CommentStats.from(
					courseObj.getString("schoolCommentLevel")));
			course.setCourseCommentLevel(CommentStats.from(
					courseObj.getString("courseCommentLevel")));

			// Each teacher needs `id`, `name` and `image`. A bad entry ends the whole fill, so the
			// auths, school, products, detail and `imageTurn` after it are skipped too.
			JSONArray teachersJSON = courseObj.getJSONArray("teachers");
			for (int i=0; i<teachersJSON.length(); i++) {
				TeacherInfo teacher = new TeacherInfo();
				JSONObject teacherObj = teachersJSON.getJSONObject(i);
				teacher.setId(teacherObj.getLong("id"));
				teacher.setTeacherName(teacherObj.getString("name"));
				teacher.setIconUrl(teacherObj.getString("image"));
				course.getTeachers().add(teacher);
			}
			JSONArray ja = courseObj.getJSONArray("auths");
			parseAuthList(ja, course.getAuthArray());

			// `parseSchoolInfo` catches its own errors, so an incomplete nested school still
			// reaches `setSchool`, and the course goes on to products and detail.
			School school = new School();
			parseSchoolInfo(courseObj, school);
			
			course.setSchool(school);
			
			// Products are parsed before `courseDetail`. A failure inside `parseCourseProducts` is
			// caught there and does not stop the two reads below.
			parseCourseProducts(courseObj, course);
			
			course.setCourseDetail(CourseDetail.from(courseObj.getString("courseDetail")));
			course.setImageTurn(courseObj.getString("imageTurn"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * `setProducts` runs only when `priceList` is present and non-empty. A missing or empty array
	 * leaves whatever product list the course already had. A missing array is logged and swallowed
	 * here rather than ending `fillDataToCourse`.
	 */
	private static void parseCourseProducts(JSONObject data, Course course) {
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			JSONArray ja = data.getJSONArray("priceList");
			CommonUtils.logd("CMM7 ja = " + ja + ", courseId = " + course.getCourseId());
			if (ja != null && ja.length() != 0) {
				for (int i=0; i<ja.length(); i++) {
					// An entry that can't be read is left out; Product.from gives null for it.
					Product product = Product.from(ja.getJSONObject(i).toString());
					if (product != null) {
						products.add(product);
					}
				}
				course.setProducts(products);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends no params of its own, so the three-argument overload below supplies `{"area":"0_0"}`.
	 * No `sid` is sent.
	 */
	public static <E> AdList<E> requestDataInfoList(
			String apiUrl, Context context) throws ClientProtocolException, IOException, JSONException {
		return requestDataInfoList(apiUrl, null, context);
	}
	
	/**
	 * Delegates with a null session, so the request carries no `sid`.
	 */
	public static <E> AdList<E> requestDataInfoList(String apiUrl,
			JSONObject extraParamsIn, Context context) throws JSONException,
			ClientProtocolException, IOException {
		return requestDataInfoList(apiUrl, extraParamsIn, null, context);
	}
		
	/**
	 * The casts below are unchecked, so the element type `E` chosen by the caller must match the
	 * URL. Generics are erased, so asking for `AdList<Course>` from `REQ_TEACHER_LIST` only fails
	 * with `ClassCastException` when an element is read as a `Course`.
	 */
	public static <E> AdList<E> requestDataInfoList(String apiUrl,
			JSONObject params, UserSession userSession, Context context) throws JSONException,
			ClientProtocolException, IOException {
		AdList<E> result = null;
		
		// Without params the list request is sent with area `"0_0"`, where `requestDataInfo` would
		// send id "8".
		if (params == null) {
			params = new JSONObject();
			params.put(KEY_AREA, "0_0");
		}
		
		HttpPost request = new HttpPost(apiUrl);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        
        if (userSession != null) {
        	formParams.add(new BasicNameValuePair("sid", userSession.getSid()));
        }
        formParams.add(new BasicNameValuePair("param", params.toString()));
        formParams.add(new BasicNameValuePair("device", CommonUtils.getShortDeviceId(context)));
		request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
		HttpClient client =  new DefaultHttpClient();

		// The request and reply steps match `requestDataInfo`, except that the client shutdown
		// runs only after the body has been read successfully.
		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);
		
		jo.getInt("code");
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);
		Log.d("CMM", "data = " + data);
        // Only the course list also takes the reply's optional `ad` object, stored on the `AdList`
        // itself. List parsers skip entries that fail and keep the rest, so a partly bad reply
        // gives a shorter list.
        if (apiUrl.equals(REQ_COURSE_LIST)) {
			result = new AdList<E>(0);
			parseCourseList(data, (AdList<Course>) result);
		} else if (apiUrl.equals(REQ_ACTIVITY_LIST)) {
			result = new AdList<E>();
			parseActivityList(data, (AdList<ActivityInfo2>) result);
		} else if (apiUrl.equals(REQ_TEACHER_LIST)) {
			result = new AdList<E>();
			parseTeacherList(data, (ArrayList<TeacherInfo>) result);
		} else if (apiUrl.equals(REQ_SCHOOL_LIST)) {
			result = new AdList<E>();
			parseSchoolList(data, (AdList<School>) result);
		} else if (apiUrl.equals(REQ_LIST_COMMENTS)) {
			result = new AdList<E>();
			parseComments(data, (ArrayList<Comment>) result);
		}
		return result;
	}
	
	/**
	 * 请求全部评论
	 */
	public static CommentList requestAllCommentsList(String apiUrl,
			JSONObject params, Context context) throws JSONException, ClientProtocolException, IOException {
		CommentList result = null;
		
		if (params == null) {
			params = new JSONObject();
			params.put(KEY_AREA, "0_0");
		}
		
		HttpPost request = new HttpPost(apiUrl);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        
        // The `sid` comes from `UserSession.getInstance(context)` rather than from an argument.
        // This request sends no `device` field, unlike the other list calls.
        addSidParam(context, formParams);
        
        formParams.add(new BasicNameValuePair("param", params.toString()));
		request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);
		
		jo.getInt("code");
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);
		Log.d("CMM", "data = " + data);
        // Any URL other than `REQ_LIST_COMMENTS` still sends the request but returns null.
        if (apiUrl.equals(REQ_LIST_COMMENTS)) {
        	CommentList sl = new CommentList();
			AdList<Comment> commentList = new AdList<>();
			parseComments(data, commentList);
			sl.setAllComments(commentList);
			// `tcount` is read after the comments are parsed. A missing `tcount` throws
			// `JSONException` to the caller, and the parsed comments are discarded with the
			// unfinished `CommentList`.
			sl.setTotalNum(data.getInt("tcount"));
			result = sl;
		}
		return result;
	}

	/**
	 * Adds `sid` only when `getInstance` returns a session, so anonymous requests go out without
	 * the field.
	 */
	private static void addSidParam(Context context,
			List<NameValuePair> formParams) {
		UserSession userSession = UserSession.getInstance(context);
		if (userSession != null) {
			formParams.add(new BasicNameValuePair("sid", userSession.getSid()));
		}
	}
	
	/**
	 * Appends to `result` without clearing it. Each entry has its own `try`, so an entry lacking
	 * `level` or `replys` is skipped while the others are kept. `replys` is read as text and
	 * parsed again as an array, and each reply is built from its own JSON text. A reply without a
	 * `comments` array leaves `result` unchanged.
	 */
	static void parseComments(JSONObject data, ArrayList<Comment> result) {
		try {
			JSONArray ja = data.getJSONArray("comments");
			for (int i=0; i<ja.length(); i++) {
				try {
					JSONObject ja_i = ja.getJSONObject(i);
					Comment comment = Comment.from(ja_i.toString());
					comment.setLevel(CommentLevel.from(ja_i.getString("level")));

					ArrayList<CommentReply> replies = new ArrayList<CommentReply>();
					String replysjs = ja_i.getString("replys");
					JSONArray jaReplys = new JSONArray(
							replysjs);
					for (int j=0; j<jaReplys.length(); j++) {
						replies.add(CommentReply.from(jaReplys.get(j).toString()));
					}
					comment.setReplys(replies);
					
					result.add(comment);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry is built completely before it is added, so an entry missing any required key, or
	 * with a malformed `mainCourse`, is left out rather than added half filled. A missing
	 * `schoolList` leaves the list empty.
	 */
	private static void parseSchoolList(JSONObject dataObj, AdList<School> schools) {
		try {
			JSONArray ja = dataObj.getJSONArray("schoolList");
			for (int i=0; i<ja.length(); i++) {
				try {
					School school = new School();
					JSONObject school_i = ja.getJSONObject(i);
					school.setSchoolImage(school_i.getString("schoolImage"));
					school.setId(school_i.getLong("id"));
					school.setFullSchoolName(school_i.getString("schoolFullName"));
					school.setSchoolGps(school_i.getString("gps"));
					school.setSchoolCommentLevel(CommentStats.from(
							school_i.getString("schoolCommentLevel")));
					JSONArray jaAuths = school_i.getJSONArray("auths");
					parseAuthList(jaAuths, school.getAuthArray());
				
					String mainCourseString = school_i.getString("mainCourse");
					if (!ViewUtils.isEmpty(mainCourseString)) {
						// `jaAuths` is reused for the main-course array. `parseAuthList` has
						// already turned the auth entries into `AuthInfo` objects in the school's
						// list.
						jaAuths = new JSONArray(mainCourseString);
						for (int j=0; j<jaAuths.length(); j++) {
							JSONObject courseObj = jaAuths.getJSONObject(j);
							CourseCategory category = new CourseCategory();
							category.setType((int) courseObj.getLong("id"));
							category.setStr(courseObj.getString("name"));
							school.getMainCourses().add(category);
						}
					}
				
					schools.add(school);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * List entries sit under `list`. Beyond the fields the detail parser reads, each entry also
	 * needs `actAddress`, `visitCount` and `leftDays`. An entry without them is dropped.
	 */
	private static void parseActivityList(JSONObject dataObj,
			AdList<ActivityInfo2> activities) {
		try {
			JSONArray ja = dataObj.getJSONArray("list");
			for (int i=0; i<ja.length(); i++) {
				try {
					JSONObject activity_i = ja.getJSONObject(i);
					ActivityInfo2 activity = new ActivityInfo2();
					activity.setActivityId(activity_i.getLong("id"));
					activity.setActivityName(activity_i.getString("actTitle"));
					activity.setHostName(activity_i.getString("schoolName"));
					activity.setSchoolGps(activity_i.getString("gps"));
					activity.setActivityDes(activity_i.getString("actDes"));
					activity.setHeadImageUrl(activity_i.getString("actImage"));
					activity.setStartTime(activity_i.getLong("actBeginTime"));
					activity.setEndTime(activity_i.getLong("actEndTime"));
					activity.setContactPhone(activity_i.getString("contactPhone"));
					activity.setActCount(activity_i.getInt("actCount"));
					activity.setActNowCount(activity_i.getInt("actNowCount"));
					JSONArray jaAddr = activity_i.getJSONArray("addrList");
					activity.setAddrList(AddressList.from(jaAddr));
					
					activity.setAddress(activity_i.getString("actAddress"));
					
					activity.setVisitedCount(activity_i.getInt("visitCount"));
					activity.setLeftDays(activity_i.getString("leftDays"));
					// The activity is added only after every read succeeded, so a skipped entry
					// leaves no trace in the list.
					activities.add(activity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each teacher entry needs only `id`, `teacherName` and `teacherImage`. Missing any of them
	 * drops that entry alone.
	 */
	private static void parseTeacherList(JSONObject dataObj,
			ArrayList<TeacherInfo> teachers) {
		try {
			JSONArray ja = dataObj.getJSONArray("teacherList");
			for (int i=0; i<ja.length(); i++) {
				try {
					JSONObject teacher_i = ja.getJSONObject(i);
					TeacherInfo teacher = new TeacherInfo();
					teacher.setId(teacher_i.getLong("id"));
					teacher.setTeacherName(teacher_i.getString("teacherName"));
					teacher.setIconUrl(teacher_i.getString("teacherImage"));
					teachers.add(teacher);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The `ad` item is stored on the list before `courseList` is read. A reply with an ad but no
	 * course array therefore yields an empty list that still carries its ad.
	 */
	private static void parseCourseList(JSONObject data, AdList<Course> courses) {
		try {
			JSONObject adObj = JsonCasts.getJSONObject(data, "ad");
			if (adObj != null) {
				courses.setAdItem(AdItem.from(adObj));
			}
			
			JSONArray ja = data.getJSONArray("courseList");
			int length = ja.length();
			for (int i=0; i<ja.length(); i++) {
				try {
					JSONObject course_i = ja.getJSONObject(i);
					Course course = new Course();
					course.setCourseId(course_i.getLong("id"));
					course.setCourseName(course_i.getString("courseName"));
					course.setCourseType1(course_i.getString("firstTypeName"));
					course.setCourseType2(course_i.getString("secondTypeName"));
					
					// Missing ages default to 0, while `needBook` and the comment levels below are
					// required and drop the entry when absent.
					course.setPropAgeStart(getIntOrDefault(course_i, "propAgeStart", 0));
					course.setPropAgeEnd(getIntOrDefault(course_i, "propAgeEnd", 0));
					
					course.setSchoolFullName(course_i.getString("schoolFullName"));
					course.setSchoolGps(course_i.getString("gps"));
					course.setSchoolId(course_i.getLong("schoolId"));
					
					course.setHeadImageUrl(course_i.getString("courseImage"));
					course.setSupportBook(course_i.getInt("needBook"));
					course.setSchoolCommentLevel(CommentStats.from(
							course_i.getString("schoolCommentLevel")));
					course.setCourseCommentLevel(CommentStats.from(
							course_i.getString("courseCommentLevel")));
					
					JSONArray jaAuths = course_i.getJSONArray("auths");
					parseAuthList(jaAuths, course.getAuthArray());
					
					// `discount` is read last and through `JsonCasts` rather than `getString`.
					course.setDiscount(JsonCasts.getString(course_i, "discount"));

					courses.add(course);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one `AuthInfo` per entry to the given list and never clears it, so parsing the same
	 * array twice doubles the entries. A null or empty array changes nothing. An entry that is not
	 * an object is skipped and the rest are still added.
	 */
	private static void parseAuthList(JSONArray authJSON,
			ArrayList<AuthInfo> authList) {
		if (authList == null) {
			authList = new ArrayList<AuthInfo>();
		}
		if (authJSON == null || authJSON.length() <= 0) {
			return;
		}
		for (int i=0; i<authJSON.length(); i++) {
			try {
				authList.add(AuthInfo.from(authJSON.getJSONObject(i).toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the int stored under `key`, or `def` when the key is missing or its value is not
	 * numeric; the exception's stack trace is printed first. For example, `{}` with key
	 * `propAgeStart` and `def` 0 gives 0.
	 */
	static int getIntOrDefault(JSONObject object, String key, int def) {
		try {
			return object.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return def;
	}
	
	/**
	 * Sends the POST with no body. The result is a list of groups. Group 0 holds a single added
	 * "all courses" entry. Every later group starts with one top-level type, then an added "all"
	 * entry and that type's subtypes. For example, types A (subtypes a1, a2) and B (none) give
	 * `[[all courses], [A, all, a1, a2], [B]]`.
	 */
	public static ArrayList<ArrayList<CourseCategory>> requestCourseCategories(Context context) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		ArrayList<ArrayList<CourseCategory>> result = new ArrayList<ArrayList<CourseCategory>>();
		
		HttpPost request = new HttpPost(REQ_COURSE_CATEGORY);
		
		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);
		
		jo.getInt("code");
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);
		
		// 手动添加的一种类型
		ArrayList<CourseCategory> allCategories = new ArrayList<CourseCategory>();
		// The added entry uses type -1, the same value as the "all" entry inserted in each group
		// at `j == 0`.
		allCategories.add(new CourseCategory(-1, "所有课程"));
		result.add(allCategories);
		
		JSONArray ja = data.getJSONArray("courseTypes");
		for (int i=0; i<ja.length(); i++) {
			JSONObject typeObj = ja.getJSONObject(i);
			ArrayList<CourseCategory> subCategories = new ArrayList<CourseCategory>();
			result.add(subCategories);
			
			CourseCategory category = new CourseCategory();
			category.setStr(JsonCasts.castString(typeObj, "typeName"));
			category.setType(JsonCasts.castInteger(typeObj, "id"));
			category.setIconUrl(JsonCasts.castString(typeObj, "typeIcon"));
			subCategories.add(category);
			
			// The "all" entry is inserted only when the first subtype is reached. A type without
			// subtypes therefore gets a group holding the type alone.
			JSONArray subTypes = typeObj.getJSONArray("courseTypes");
			for (int j=0; j<subTypes.length(); j++) {
				if (j == 0) {
					subCategories.add(new CourseCategory(-1, "全部"));
				}
				JSONObject subTypeObj = subTypes.getJSONObject(j);
				CourseCategory subCategory = new CourseCategory();
				subCategory.setStr(JsonCasts.castString(subTypeObj, "typeName"));
				subCategory.setType(JsonCasts.castInteger(subTypeObj, "id"));
				subCategory.setIconUrl(JsonCasts.castString(subTypeObj, "typeIcon"));
				subCategories.add(subCategory);
				// Each subcategory object goes both into the flat group list and into its parent's
				// `getSubCategories()`. Both lists hold the same instance, so changing it in one
				// shows in the other.
				category.getSubCategories().add(subCategory);
			}
		}
		return result;
	}
	
	/**
	 * Posts `areaId` as the decimal text of `cityId` and builds groups in the same shape as
	 * `requestCourseCategories`. Group 0 is a single added whole-city entry with id -1 and level
	 * 1. Each later group holds one area, usually an added "all" entry with id -1 and level 0, and
	 * then that area's sub-areas.
	 */
	public static ArrayList<ArrayList<AreaInfo>> requestAllAreas(int cityId, Context context) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		ArrayList<ArrayList<AreaInfo>> result = new ArrayList<ArrayList<AreaInfo>>();
		
		HttpPost request = new HttpPost(REQ_AREA_CATEGORY);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("areaId", cityId + ""));
        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);
		
		jo.getInt("code");
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);
		
		// 先手动加一个全城选项
		ArrayList<AreaInfo> allCityArrayList = new ArrayList<AreaInfo>();
		result.add(allCityArrayList);
		
		AreaInfo wholeCityArea = new AreaInfo();
		wholeCityArea.setAreaName("全城");
		wholeCityArea.setAreaEname("AllArea");
		wholeCityArea.setId(-1);
		wholeCityArea.setLevel(1);
		allCityArrayList.add(wholeCityArea);
		
		JSONArray jaAreas = data.getJSONArray("areas");
		// Only the first element of `data.areas` is used, and its own `areas` array supplies the
		// groups. An empty outer array makes `getJSONObject(0)` throw `JSONException` to the
		// caller.
		jaAreas = jaAreas.getJSONObject(0).getJSONArray("areas");
		for (int i=0; i<jaAreas.length(); i++) {
			ArrayList<AreaInfo> areas = new ArrayList<AreaInfo>();
			result.add(areas);
			JSONObject area_i = jaAreas.getJSONObject(i);
			AreaInfo area = new AreaInfo();
			area.setAreaEname(area_i.getString("areaEname"));
			area.setAreaName(area_i.getString("areaName"));
			area.setId(area_i.getInt("id"));
			area.setLevel(area_i.getInt("level"));
			areas.add(area);
			
			// 先添加一个全部
			AreaInfo allAreas = new AreaInfo();
			// The area whose name equals the literal checked here gets no "all" entry. With three
			// sub-areas its group is `[area, s1, s2, s3]`, while any other area with two gives
			// `[area, all, s1, s2]`.
			if (!area.getAreaName().equals("附近")) {
				allAreas.setAreaEname("quanbu");
				allAreas.setAreaName("全部");
				allAreas.setId(-1);
				allAreas.setLevel(0);
				areas.add(allAreas);
			}
			
			JSONArray jaSubAreas = area_i.getJSONArray("areas");
			for (int j=0; j<jaSubAreas.length(); j++) {
				JSONObject subArea_i = jaSubAreas.getJSONObject(j);
				AreaInfo subArea = new AreaInfo();
				subArea.setAreaEname(subArea_i.getString("areaEname"));
				subArea.setAreaName(subArea_i.getString("areaName"));
				subArea.setId(subArea_i.getInt("id"));
				subArea.setLevel(subArea_i.getInt("level"));
				areas.add(subArea);
			}
		}
		return result;
	}
	
	/**
	 * 获取分类
	 */
	public static ArrayList<CourseCategory> requestHomeCourseCategories(Context context) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		// Unlike most requests here, this one reads `indexCourseTypeList` straight from the top
		// level of the reply, not from `data`. It returns null when `code` differs from
		// `ErrorCodes.SUCCESS`, and an empty list when the call succeeds with an empty array.
		HttpPost request = new HttpPost(REQ_HOME_COURSE_CATEGORIES);
		
		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		ArrayList<CourseCategory> categoryList = null;
		if (jo.getInt("code") == ErrorCodes.SUCCESS) {
			JSONArray ja = jo.getJSONArray("indexCourseTypeList");
			categoryList = new ArrayList<CourseCategory>();
			for (int i=0; i<ja.length(); i++) {
				CourseCategory category = CourseCategory.fromIndexCourseType(ja.get(i).toString());
				categoryList.add(category);
			}
		}
		
		return categoryList;
	}
	
	/**
	 * 获取首页banner的广告
	 */
	public static HomeAdInfo requestAdList(Context context) 
				throws ClientProtocolException, IOException, ParseException, JSONException {
		// Posts only the optional `sid`, builds one `AdBanner` per entry of `data.ad`, then
		// attaches the rush promotion and the `area4` and `area5` items. Any exception leaves the
		// method, so the caller gets either a complete `HomeAdInfo` or none.
		HomeAdInfo adList = new HomeAdInfo();
		ArrayList<AdBanner> bannerAds = new ArrayList<AdBanner>();

		HttpPost request = new HttpPost(REQ_AD_LIST);
		
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		
		UserSession userSession = UserSession.getInstance(context);
		if (userSession != null) {
        	formParams.add(new BasicNameValuePair("sid", userSession.getSid()));
        }
        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		jo.getInt("code");
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);
		JSONArray ads = data.getJSONArray("ad");
		for (int i=0; i<ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			// The constructor arguments are placeholders; every field they could set is
			// overwritten by the setters below.
			AdBanner adBanner = new AdBanner("", 0, 0L);
			adBanner.setAdId(ad.getInt("id"));
			adBanner.setAdType(ad.getInt("type"));
			adBanner.setItemId(ad.getInt("typeId"));
			adBanner.setImageUrl(ad.getString("imageUrl"));
			adBanner.setTitle(ad.getString("title"));
			adBanner.setNeedLogin(ad.getInt("login"));
			adBanner.setPageUrl(ad.getString("pageUrl"));
			// `des` goes through `JsonCasts`, while the other seven banner keys use plain getters.
			// A banner missing any of those seven throws out of the method.
			adBanner.setDes(JsonCasts.castString(ad, "des"));

			bannerAds.add(adBanner);
		}
		adList.setBannerAds(bannerAds);
		
		// `rush`, `area4` and `area5` are read as text through `JsonCasts.getString` and only then
		// turned into objects. They are read after all banners have been built.
		adList.setRush(PromotionInfo.from(JsonCasts.getString(data, "rush")));

		adList.setArea4(AdItem.arrayFrom(JsonCasts.getString(data, "area4")));
		adList.setArea5(AdItem.arrayFrom(JsonCasts.getString(data, "area5")));
		return adList;
	}
	
	/**
	 * 获取排序方式
	 */
	public static ApiResult requestSortBys(Context context) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		// The sort options are stored in the shared `AppState`, not returned. Only the server's
		// `code` and `msg` come back to the caller.
		AppState appState = AppState.getInstance(context);
		HttpPost request = new HttpPost(REQ_SORT_BY);
		
		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);
		
		// The status is built before any parsing but returned only once both option lists are
		// filled. A parse error throws instead of returning it.
		ApiResult status = new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
		
		// The list is replaced before it is filled, so a repeated call does not append to the old
		// options. If `courseOrders` is missing, the course list stays empty and the school list
		// keeps its previous contents.
		appState.setSortBysCourse(new ArrayList<>());
		// `courseOrders` and `schoolOrders` are read from the top level of the reply. `getString`
		// accepts either an array or its text, and the next line parses the result as an array.
		String courseOrdersStr = jo.getString("courseOrders");
		JSONArray courseOrders = new JSONArray(courseOrdersStr);
		for (int i=0; i<courseOrders.length(); i++) {
			SortOption sortOption = SortOption.from(courseOrders.getJSONObject(i).toString());
			if (sortOption != null) {
				appState.getSortBysCourse().add(sortOption);
			}
		}
		
		appState.setSortBysSchool(new ArrayList<>());
		String schoolOrdersStr = jo.getString("schoolOrders");
		JSONArray schoolOrders = new JSONArray(schoolOrdersStr);
		for (int i=0; i<schoolOrders.length(); i++) {
			SortOption sortOption = SortOption.from(schoolOrders.getJSONObject(i).toString());
			if (sortOption != null) {
				appState.getSortBysSchool().add(sortOption);
			}
		}
		return status;
	}

	/**
	 * 获取所有推荐应用
	 */
	public static ArrayList<AppShareInfo> requestAllRefApps(Context context) throws ClientProtocolException, IOException, ParseException, JSONException {
		// Posts the channel code as `sign` and turns each entry of `data.recommends` into an
		// `AppShareInfo`. Each entry requires all four keys, or the whole call throws.
		ArrayList<AppShareInfo> res = new ArrayList<AppShareInfo>();
		
		HttpPost request = new HttpPost(REQ_REF_APPS);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("sign", CommonUtils.getChannelCode(context) + ""));

        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		jo.getInt("code");
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);

		JSONArray recommends = data.getJSONArray("recommends");
		for (int i=0; i<recommends.length(); i++) {
			JSONObject app = recommends.getJSONObject(i);
			AppShareInfo appShareInfo = new AppShareInfo();
			appShareInfo.setTitle(app.getString("title"));
			appShareInfo.setIconUrl(app.getString("imageUrl"));
			appShareInfo.setPackageName(app.getString("packageName"));
			appShareInfo.setDesc(app.getString("des"));
			
			res.add(appShareInfo);
		}
		return res;
	}
	
	/**
	 * Always sends area `"0_0"`. It returns one `Word` per entry of `data.keys`, in server order,
	 * and an empty list when the array is empty.
	 */
	public static ArrayList<Word> requestSearchKeywords(Context context) throws ClientProtocolException, IOException, JSONException {
		ArrayList<Word> res = new ArrayList<Word>();
		
		HttpPost request = new HttpPost(REQ_HOT_KEYWORDS);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        JSONObject params = new JSONObject();
        try {
			params.put(KEY_AREA, "0_0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Concatenating with `""` gives the same JSON text as `params.toString()`.
        formParams.add(new BasicNameValuePair("param", params + ""));
        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		jo.getInt("code");
		String dataStr = jo.getString("data");

		JSONObject data = new JSONObject(dataStr);

		JSONArray keys = data.getJSONArray("keys");
		for (int i=0; i<keys.length(); i++) {
			JSONObject word = keys.getJSONObject(i);
			Word keyword = new Word();
			keyword.setId(word.getInt("id"));
			keyword.setWord(word.getString("name"));
			
			res.add(keyword);
		}
		return res;
	}

	/**
	 * 提交反馈
	 */
	public static ApiResult submitFeedback(Context context,
			String content) throws ClientProtocolException, IOException, ParseException, JSONException {
		// No `sid` is sent, so the feedback is not tied to a session. `device` is the software
		// info and hardware info joined by one space.
		HttpPost request = new HttpPost(REQ_SUBMIT_APP_FEEDBACK);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("content", content));
        formParams.add(new BasicNameValuePair("version", CommonUtils.getAppVersionName(context)));
        formParams.add(new BasicNameValuePair("device", CommonUtils.getSoftwareInfo() 
        		+ " " + CommonUtils.getHardwareInfo(context)));

        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		// The server's `code` and `msg` are returned as they are, so a rejected submission comes
		// back as an `ApiResult` rather than an exception.
		return new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
	}
	
	/**
	 * 提交满意度
	 */
	public static ApiResult submitNps(Context context, String level) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		// Sends `level` exactly as passed, with the same `version` and `device` fields as
		// `submitFeedback`.
		HttpPost request = new HttpPost(REQ_NPS);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("level", level));
        formParams.add(new BasicNameValuePair("version", CommonUtils.getAppVersionName(context)));
        formParams.add(new BasicNameValuePair("device", CommonUtils.getSoftwareInfo() + " " + CommonUtils.getHardwareInfo(context)));
        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		return new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
	}
	
	/**
	 * 请求手机验证码
	 */
	public static ApiResult requestMobileCode(Context context, String mobile) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		// Sends only the mobile number under `KEY_MOBILE_NUM`, with no session or device, and
		// returns the server's `code` and `msg`.
		HttpPost request = new HttpPost(REQ_MOBILE_CODE);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair(KEY_MOBILE_NUM, mobile));
        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		return new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
	}
	
	/**
	 * 提交电话行为
	 */
	public static ApiResult submitCallBehavior(Context context, ActionLog actionLog) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		ApiResult result = null;
		// A null log returns code -1 without any network call, so callers can tell it apart by
		// code alone.
		if (actionLog == null) {
			result = new ApiResult(-1, "");
		} else {
			HttpPost request = new HttpPost(REQ_RECORD_CALL);
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			// Every field comes from `actionLog` itself, including `sid` and `device`, not from
			// the current session or the device helpers.
			formParams.add(new BasicNameValuePair("device", actionLog.getDevice()));
			formParams.add(new BasicNameValuePair("sid", actionLog.getSid()));
			formParams.add(new BasicNameValuePair("version", actionLog.getVersion()));
			formParams.add(new BasicNameValuePair("id", actionLog.getId() + ""));
			formParams.add(new BasicNameValuePair("type", actionLog.getType() + ""));
			request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
			
			HttpClient client =  new DefaultHttpClient();
			
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String body = EntityUtils.toString(entity, HTTP.UTF_8);
			client.getConnectionManager().shutdown();
			JSONObject jo = new JSONObject(body);
			
			result = new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
		}
		return result;
	}
	
	/**
	 * 打开app行为
	 */
	public static ApiResult submitOpenAppBehavior(Context context, DeviceInfo deviceInfo) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		ApiResult result = null;
		// As in `submitCallBehavior`, null input gives code -1 and sends nothing.
		if (deviceInfo == null) {
			result = new ApiResult(-1, "");
		} else {
			HttpPost request = new HttpPost(REQ_OPEN_APP);
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			formParams.add(new BasicNameValuePair("device", deviceInfo.getDevice()));
			formParams.add(new BasicNameValuePair("version", deviceInfo.getVersion()));
			formParams.add(new BasicNameValuePair("mark", ""));
			request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
			
			HttpClient client =  new DefaultHttpClient();
			
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String body = EntityUtils.toString(entity, HTTP.UTF_8);
			client.getConnectionManager().shutdown();
			JSONObject jo = new JSONObject(body);
			
			result = new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
		}
		return result;
	}
	
	/**
	 * 获取退款信息
	 */
	public static ApiResult requestRefundInfo(Context context)
			throws ClientProtocolException, IOException, ParseException,
			JSONException {
		// Refund reasons and refund types are stored in the shared `AppState`, and only `code` and
		// `msg` are returned.
		AppState appState = AppState.getInstance(context);
		HttpPost request = new HttpPost(REQ_REFUND);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));
		request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client = new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		String reasonListStr = jo.getString("refundReasonList");
		// The reason list is replaced before it is filled, so a failure while parsing the array
		// leaves it empty or partly filled. Entries that parse to null are left out.
		appState.setRefundReasons(new ArrayList<ReasonInfo>());
		JSONArray refundReasonList = new JSONArray(reasonListStr);
		for (int j = 0; j < refundReasonList.length(); j++) {
			ReasonInfo reason = ReasonInfo.from(refundReasonList.getJSONObject(j).toString());
			if (reason != null) {
				appState.getRefundReasons().add(reason);
			}
		}
		
		String typeListStr = jo.getString("refundTypeList");
		appState.setRefundTypes(new ArrayList<TypeInfo>());
		JSONArray refundTypeList = new JSONArray(typeListStr);
		
		for (int j = 0; j < refundTypeList.length(); j++) {
			TypeInfo type = TypeInfo.from(refundTypeList.getJSONObject(j).toString());
			if (type != null) {
				appState.getRefundTypes().add(type);
			}
		}
		
		// `code` is read only after both lists are stored. A reply without it throws even though
		// `AppState` has already been updated.
		return new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
	}
	
	public static ArrayList<CourseCategory> requestDetailedCourseTypes(Context context) {
		return null;
	}
	
	/**
	 * Returns null when `code` is not `ErrorCodes.SUCCESS`, and otherwise a list built from the
	 * top-level `dtsList`, skipping entries that parse to null.
	 */
	public static ArrayList<ReportErrorItem> requestReportErrorItemList(Context context) 
			throws ClientProtocolException, IOException, ParseException, JSONException {
		ArrayList<ReportErrorItem> res = null;
		
		HttpPost request = new HttpPost(REQ_LIST_REPORT_ERROR);

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);
		
		if (jo.getInt("code") == ErrorCodes.SUCCESS) {
			res = new ArrayList<ReportErrorItem>();
			JSONArray dts = jo.getJSONArray("dtsList");
			
			for (int i=0; i<dts.length(); i++) {
				ReportErrorItem item = ReportErrorItem.from(dts.get(i).toString());
				if (item != null) {
					res.add(item);
				}
			}
		}
		
		return res;
	}
	
	/**
	 * 提交报错信息
	 */
	public static ApiResult submitReprotError(Context context, 
			int id, int type, String typeId) 
					throws ClientProtocolException, IOException, ParseException, JSONException {
		// `sid` is optional. `id`, `type` and `typeId` go out as text, together with the same
		// `version` and `device` fields as `submitFeedback`.
		HttpPost request = new HttpPost(REQ_SUBMIT_REPORT_ERROR);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        UserSession userSession = UserSession.getInstance(context);
		if (userSession != null) {
			formParams.add(new BasicNameValuePair("sid", userSession.getSid()));
		}
		formParams.add(new BasicNameValuePair("id", id + ""));
		formParams.add(new BasicNameValuePair("typeId", typeId + ""));
        formParams.add(new BasicNameValuePair("type", type + ""));
        formParams.add(new BasicNameValuePair("version", CommonUtils.getAppVersionName(context)));
        formParams.add(new BasicNameValuePair("device", CommonUtils.getSoftwareInfo() 
        		+ " " + CommonUtils.getHardwareInfo(context)));

        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);

		return new ApiResult(jo.getInt("code"), JsonCasts.getString(jo, "msg"));
	}
	
	/**
	 * Starts with `&`, so it is meant for URLs that already hold a query. For example,
	 * `URL_COURSE_DESC + 42 + webTail()` ends in `?id=42&time=` followed by the current
	 * milliseconds, so two loads a millisecond apart get different URLs.
	 */
	public static String webTail() {
		return "&time=" + System.currentTimeMillis();
	}
	
	/**
	 * 请求一个较新的强制更新的版本信息
	 */
	public static VersionInfo queryForceUpdateFromWeb(Context context) throws JSONException, ClientProtocolException, IOException {
        // Sends the full device id here, where the other requests send the short one.
        HttpPost request = new HttpPost(REQ_CHECK_FORCE_UPDATE);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("version", CommonUtils.getAppVersionName(context) + ""));
        formParams.add(new BasicNameValuePair("device", CommonUtils.getFullDeviceId(context) + ""));
        request.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
		HttpClient client =  new DefaultHttpClient();

		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = EntityUtils.toString(entity, HTTP.UTF_8);
		client.getConnectionManager().shutdown();
		JSONObject jo = new JSONObject(body);
		// Returns null when `code` is not `ErrorCodes.SUCCESS`. Otherwise the `VersionInfo` is
		// built from the text of the top-level `dts` field, and a missing `dts` throws.
		return jo.getInt("code") == ErrorCodes.SUCCESS ? VersionInfo.from(jo.getString("dts")) : null;
	}
}
