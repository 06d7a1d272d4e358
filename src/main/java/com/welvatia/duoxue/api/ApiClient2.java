/*
 * Wraps the backend's HTTP endpoints as static calls that block until a JSON reply is read and
 * that report the server's "code" field to the caller. Sign-up and login run in order: mobileCheck
 * or salt returns a SaltResponse carrying sid and salt, and regUser or userLogin then hash the
 * password with that salt and use a 16-character key derived from it. A successful userLogin
 * yields a UserSession whose sid and session key sign later calls, which encrypt their "data" form
 * field with CryptoUtil and decrypt the reply's "data" field with the same key. Each request
 * builds its own DefaultHttpClient and shuts its connection manager down after the body is read.
 * The only state touched outside the returned objects is UserSession.getInstance, AppState's kid
 * option and KidInfoHelper, written by getUserKids.
 */
package com.welvatia.duoxue.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.welvatia.duoxue.CryptoUtil;
import com.welvatia.duoxue.Security;
import com.welvatia.duoxue.Sha1Encryptor;
import com.welvatia.duoxue.course.CourseKidsConfig;
import com.welvatia.duoxue.course.KidsRegistrationInfo;
import com.welvatia.duoxue.course.coupon.CouponList;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.message.MessageItem;
import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.model.Coupon;
import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.model.OrderSummary;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.payment.KidDescription;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.FileUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressed deprecation warnings come from the Apache HttpClient classes that every request
 * here is built on.
 */
@SuppressWarnings("deprecation")
public class ApiClient2
{
	/** The backend root; the system property duoxue.api2.root points it at another server. */
	public static final String ROOT_URL = System.getProperty("duoxue.api2.root", "http://api.service.example");

	/**
	 * All endpoint URLs are concatenated from ROOT_URL in the static initializer, so the system
	 * property must be set before this class is first loaded; changing it afterwards leaves these
	 * constants unchanged.
	 */
	public static final String REQ_BACK_URL = ROOT_URL + "/back/backUrl.json";

	public static final String REQ_USER_VIEW = ROOT_URL + "/user/view.json";

	public static final String REQ_USER_REG_CODE = ROOT_URL + "/reg/mobilecode.json";

	public static final String REQ_USER_MOBILE_CHECK = ROOT_URL + "/user/mobilecheck.json";

	public static final String REQ_USER_SALT = ROOT_URL + "/user/salt.json";

	public static final String REQ_USER_REG = ROOT_URL + "/user/reg.json";

	public static final String REQ_USER_LOGIN = ROOT_URL + "/user/login.json";

	public static final String REQ_USER_EDIT = ROOT_URL + "/user/edit.json";

	public static final String REQ_FORGET_PASSWORD = ROOT_URL + "/user/forget.json";

	public static final String REQ_BOOK_COURSE = ROOT_URL + "/appointment/bookCourse.json";

	public static final String REQ_BOOK_ACTIVITY = ROOT_URL + "/appointment/bookActivity.json";

	public static final String REQ_BOOKED_COURSES = ROOT_URL + "/appointment/listCourse.json";

	public static final String REQ_BOOKED_ACTIVITES = ROOT_URL + "/appointment/listActivity.json";

	public static final String REQ_FAVOURITE_COURSE = ROOT_URL + "/favorite/favCourse.json";

	public static final String REQ_FAVOURITE_COURSE_LIST = ROOT_URL + "/favorite/listCourse.json";

	public static final String REQ_ORDER_LIST = ROOT_URL + "/pay/orderList.json";

	public static final String REQ_FILE_UPLOAD = ROOT_URL + "/file/fileUpload.json";

	public static final String REQ_COMMENT_COURSE = ROOT_URL + "/comment/courseComment.json";

	public static final String REQ_COMMENT_SCHOOL = ROOT_URL + "/comment/schoolComment.json";

	public static final String REQ_LIST_USER_COMMENTS = ROOT_URL + "/comment/userCommentList.json";

	public static final String REQ_ORDER_COURSE = ROOT_URL + "/pay/courseOrder.json";

	public static final String REQ_REFUND_ORDER_SUBMIT = ROOT_URL + "/pay/refundOrder.json";

	public static final String REQ_PAY_SCHOOL_SUBMIT = ROOT_URL + "/pay/payOrder.json";

	public static final String REQ_COUPON_LIST = ROOT_URL + "/user/coupon.json";

	public static final String REQ_MESSAGE_LIST = ROOT_URL + "/message/list.json";

	public static final String REQ_MESSAGE_INFO = ROOT_URL + "/message/info.json";

	public static final String REQ_QUERY_NEW_MESSAGE = ROOT_URL + "/message/new.json";

	public static final String REQ_GET_USER_KID = ROOT_URL + "/user/getUserKids.json";

	public static final String REQ_SAVE_KID_INFO = ROOT_URL + "/user/setKids.json";

	public static final String REQ_GET_USER_INFO = ROOT_URL + "/user/userInfo.json";

	public static final String REQ_GET_KID_HOT_TYPES = ROOT_URL + "/config/kidsHotType.json";

	public static final String REQ_PRODUCT_COURSE = ROOT_URL + "/product/course.json";

	public static final String REQ_ORDER_INFO = ROOT_URL + "/pay/orderInfo.json";

	/**
	 * Compared with the "exist" field in mobileCheck; when they match, no sid or salt is read from
	 * the reply.
	 */
	public static final int RSP_EXIST = 1;

	/**
	 * Read through JsonCasts.getString; several methods copy it into the result only when the code
	 * is ERROR_CODE_WITH_SPECIFIED_DES, leaving it empty for other failures.
	 */
	public static final String KEY_MESSAGE = "msg";

	/**
	 * The number goes in the query string, and Uri.encode escapes characters that would break it,
	 * for example "+1 555" becomes "%2B1%20555".
	 */
	public static String getMobileCheckUrl(String phoneNumber)
	{
		String mobileCheckUrl = REQ_USER_MOBILE_CHECK;
		mobileCheckUrl += "?mobile=" + Uri.encode(phoneNumber);
		return mobileCheckUrl;
	}

	/**
	 * Sends the number as a query parameter on a POST with no body, unlike salt, which sends it as
	 * a form field. The returned SaltResponse always holds the code; exist, sid and salt are
	 * filled only on success, and msg only for ERROR_CODE_WITH_SPECIFIED_DES. A reply missing
	 * "code" throws JSONException.
	 */
	static public SaltResponse mobileCheck(String phoneNumber)
			throws ParseException, JSONException, IOException
	{
		String urlStr = getMobileCheckUrl(phoneNumber);
		HttpPost httpPost = new HttpPost(urlStr);
		HttpClient client = new DefaultHttpClient();
		String body;
		try
		{
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			body = EntityUtils.toString(entity, HTTP.UTF_8);
		} finally
		{
			// The finally block releases the client's connections even when execute or reading the
			// body throws; parsing happens afterwards on the string already read.
			client.getConnectionManager().shutdown();
		}
		JSONObject retJson = new JSONObject(body);
		SaltResponse saltResponse = new SaltResponse();
		saltResponse.setCode(retJson.getInt("code"));
		if (saltResponse.getCode() == ErrorCodes.SUCCESS)
		{
			saltResponse.setExist(retJson.getInt("exist"));
			// For exist equal to RSP_EXIST the sid and salt stay unset; for any other value both
			// must be present or getString throws JSONException.
			if (saltResponse.getExist() != RSP_EXIST)
			{
				saltResponse.setSid(retJson.getString("sid"));
				saltResponse.setSalt(retJson.getString("salt"));
			}
		} else if (saltResponse.getCode() == ErrorCodes.ERROR_CODE_WITH_SPECIFIED_DES)
		{
			saltResponse.setMsg(JsonCasts.getString(retJson, KEY_MESSAGE));
		}
		return saltResponse;
	}

	/**
	 * Fetches the sid and salt that regUser, fetchPassword and userLogin need. On success both
	 * fields are required in the reply; on ERROR_CODE_WITH_SPECIFIED_DES only the message is
	 * copied, and other codes return just the code.
	 */
	static public SaltResponse salt(String phoneNumber)
			throws ParseException, JSONException, IOException
	{
		HttpPost httpPost = new HttpPost(REQ_USER_SALT);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phoneNumber));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		// Shutdown follows toString because the entity is streamed over the connection that the
		// manager owns; closing it first would cut off the body.
		defaultClient.getConnectionManager().shutdown();
		SaltResponse saltResponse = new SaltResponse();
		saltResponse.setCode(retJson.getInt("code"));
		if (saltResponse.getCode() == ErrorCodes.SUCCESS)
		{
			saltResponse.setSid(retJson.getString("sid"));
			saltResponse.setSalt(retJson.getString("salt"));
		} else if (saltResponse.getCode() == ErrorCodes.ERROR_CODE_WITH_SPECIFIED_DES)
		{
			saltResponse.setMsg(JsonCasts.getString(retJson, KEY_MESSAGE));
		}
		return saltResponse;
	}

	/**
	 * Registers with the sid and salt from a prior salt or mobileCheck call. The result's message
	 * starts empty and is only filled for ERROR_CODE_WITH_SPECIFIED_DES.
	 */
	static public ApiResult regUser(SaltResponse salt, String phoneNumber,
			String password, String chkCode, Context context)
			throws JSONException, ParseException, IOException
	{
		HttpPost httpPost = new HttpPost(REQ_USER_REG);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phoneNumber));
		// The password leaves the device as hashPassword's digest of password plus salt, never as
		// typed.
		params.add(new BasicNameValuePair("password", hashPassword(salt,
				password)));
		params.add(new BasicNameValuePair("sid", salt.getSid()));
		// The check code is optional; an empty value, as judged by ViewUtils.isEmpty, omits the
		// field entirely.
		if (!ViewUtils.isEmpty(chkCode))
		{
			params.add(new BasicNameValuePair("checkCode", chkCode));
		}

		String v = CommonUtils.getSoftwareInfo();
		
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));
		params.add(new BasicNameValuePair("version", v));
		CommonUtils.logd("version=" + v);
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		ApiResult regRsp = new ApiResult(retJson.getInt("code"),
				"");
		if (regRsp.getCode() == ErrorCodes.SUCCESS)
		{
			// On success the reply must carry a "data" string or getString throws; it is passed to
			// Security.decryptAES with the same salt-derived key that userLogin uses.
			String data = retJson.getString("data");
			Security.decryptAES(data.getBytes(),
					deriveKey(salt, password));
		} else if (regRsp.getCode() == ErrorCodes.ERROR_CODE_WITH_SPECIFIED_DES)
		{
			regRsp.setMsg(JsonCasts.getString(retJson, KEY_MESSAGE));
		}
		return regRsp;
	}

	/**
	 * Resets a password using the sid from the SaltResponse and a check code. newPwd is sent as
	 * passed in, without going through hashPassword. The result always carries both code and
	 * message, whatever the code.
	 */
	static public ApiResult fetchPassword(SaltResponse salt,
			String phoneNumber, String newPassword, String chkCode)
			throws JSONException, ParseException, IOException
	{
		HttpPost httpPost = new HttpPost(REQ_FORGET_PASSWORD);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phoneNumber));
		params.add(new BasicNameValuePair("newPwd", newPassword));
		params.add(new BasicNameValuePair("sid", salt.getSid()));
		params.add(new BasicNameValuePair("checkCode", chkCode));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		return new ApiResult(retJson.getInt("code"),
				JsonCasts.getString(retJson, KEY_MESSAGE));
	}

	/**
	 * Logs in with the salt from a previous salt call. The password hash and a timestamp travel
	 * encrypted under deriveKey(salt, password), and the reply's data is decrypted with that same
	 * key to obtain uid, session key and a new sid. The returned session always carries the code;
	 * the other fields are filled only on success.
	 */
	static public UserSession userLogin(Context context, SaltResponse salt,
			String phoneNumber, String password)
			throws ParseException, JSONException, IOException
	{
		HttpPost httpPost = new HttpPost(REQ_USER_LOGIN);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phoneNumber));
		params.add(new BasicNameValuePair("sid", salt.getSid()));
		JSONObject dataObj = new JSONObject();
		// The current time is included in the encrypted payload, so the same password produces a
		// different ciphertext on each login.
		dataObj.put("time", System.currentTimeMillis());
		dataObj.put("password", hashPassword(salt, password));
		dataObj.put("version", CommonUtils.getSoftwareInfo());
		// The key is the first 16 characters of the same salted digest that is sent as the
		// password hash inside the payload.
		String data = CryptoUtil.encrypt(dataObj.toString(),
				deriveKey(salt, password));
		Log.d("CMM2", "data after = " + data);
		params.add(new BasicNameValuePair("data", data));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		UserSession ulRsp = new UserSession();
		int respCode = retJson.getInt("code");
		ulRsp.setCode(retJson.getInt("code"));
		if (respCode == ErrorCodes.SUCCESS)
		{
			String decryptedUserLoginRsp = CryptoUtil.decrypt(
					retJson.getString("data"), deriveKey(salt, password));
			JSONObject dataRetJson = new JSONObject(decryptedUserLoginRsp);
			ulRsp.setuId(dataRetJson.getString("uid"));
			ulRsp.setSessionKey(dataRetJson.getString("sessionkey"));
			// The sid from the decrypted reply replaces the one the salt call returned; later
			// requests sign with this one via the session.
			ulRsp.setSid(dataRetJson.getString("sid"));
			ulRsp.setPhoneNumber(phoneNumber);
			ulRsp.setUserPassword(password);
		} else if (respCode == ErrorCodes.ERROR_CODE_WITH_SPECIFIED_DES)
		{
			ulRsp.setMsg(JsonCasts.getString(retJson, KEY_MESSAGE));
		}
		// Must run after sid and session key are set, because fetchKidInfo signs its request with
		// them. An exception from this second request propagates, so the caller gets no session
		// even though the login itself succeeded.
		if (respCode == ErrorCodes.SUCCESS)
		{
			KidInfo k = fetchKidInfo(context, ulRsp);
			if (k != null)
			{
				ulRsp.setKidInfo(k);
			}
		}
		return ulRsp;
	}

	public boolean changepwd()
	{
		return false;
	}

	/**
	 * Books an item for a logged-in user, who must not be null. typeId chooses the endpoint, and
	 * the caller's data is sent encrypted with the session key. The result holds the server's code
	 * and message.
	 */
	static public ApiResult requestBookItem(UserSession user, int typeId,
			JSONObject data, Context context) throws JSONException,
			ClientProtocolException, IOException
	{
		HttpPost httpPost = null;
		// typeId 2 selects REQ_BOOK_ACTIVITY and 1 selects REQ_BOOK_COURSE; any other value
		// returns code -1 without contacting the server.
		if (typeId == 2)
		{
			httpPost = new HttpPost(REQ_BOOK_ACTIVITY);
		} else if (typeId == 1)
		{
			httpPost = new HttpPost(REQ_BOOK_COURSE);
		} else
		{
			return new ApiResult(-1, "");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", user.getSid()));
		// The data is sent only in encrypted form; the session's sid is what lets the server find
		// the key to decrypt it.
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));

		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();

		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		UserSession ulRsp = new UserSession();
		ApiResult rslt = new ApiResult(retJson.getInt("code"),
				JsonCasts.getString(retJson, KEY_MESSAGE));
		return rslt;
	}

	/**
	 * Lists a user's bookings as Course objects for typeId 1 or ActivityInfo2 objects for typeId
	 * 2. E is unchecked, so the caller must choose the element type that matches typeId or a
	 * ClassCastException appears where the list is used. Returns null for an unknown typeId, a
	 * null user or a failing code.
	 */
	static public <E> ArrayList<E> requestBookedInfos(UserSession user,
			SaltResponse salt, int typeId, JSONObject data, Context context)
			throws JSONException, ClientProtocolException, IOException
	{
		HttpPost httpPost = null;
		if (typeId == 2)
		{
			httpPost = new HttpPost(REQ_BOOKED_ACTIVITES);
		} else if (typeId == 1)
		{
			httpPost = new HttpPost(REQ_BOOKED_COURSES);

		} else
		{
			return null;
		}
		// The typeId check comes first, so an unknown type returns null even when the user is also
		// null.
		if (user == null)
		{
			return null;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();

		JSONObject reJason = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		// Any code other than SUCCESS yields null rather than an empty list, so callers must
		// handle null.
		if (reJason.getInt("code") != ErrorCodes.SUCCESS)
		{
			return null;
		}
		String encryptedReturnData = reJason.getString("data");
		String retData = CryptoUtil.decrypt(encryptedReturnData,
				user.getSessionKey());
		JSONObject dataJson = new JSONObject(retData);

		if (typeId == 1)
		{
			ArrayList<E> bookedCourses = new ArrayList<E>();
			JSONArray courseArray = dataJson.getJSONArray("courses");
			JSONObject oneRet;

			for (int i = 0; i < courseArray.length(); i++)
			{
				oneRet = courseArray.getJSONObject(i);
				Course c = new Course();
				fillCourse(oneRet, c);
				// This cast is unchecked and never fails here; with E declared as something other
				// than Course the error only appears when an element is read.
				bookedCourses.add((E) c);
			}
			return bookedCourses;

		} else if (typeId == 2)
		{
			ArrayList<E> bookedActivityInfos = new ArrayList<E>();
			// Activities are also read from the "courses" array of the decrypted reply.
			JSONArray courseArray = dataJson.getJSONArray("courses");
			JSONObject oneRet;
			ActivityInfo2 a;
			for (int i = 0; i < courseArray.length(); i++)
			{
				oneRet = courseArray.getJSONObject(i);
				a = new ActivityInfo2();
				fillActivity(oneRet, a);
				bookedActivityInfos.add((E) a);
			}
			return bookedActivityInfos;
		} else
		{
			return null;
		}
	}

	/**
	 * Copies one booked-activity JSON object into the model; every key is required, and a missing
	 * or wrongly typed one throws JSONException.
	 */
	private static void fillActivity(JSONObject oneRet, ActivityInfo2 a)
			throws JSONException
	{
		// The activity id comes from the "typeId" key.
		a.setActivityId(oneRet.getLong("typeId"));
		a.setActivityName(oneRet.getString("actTitle"));
		a.setAddress(oneRet.getString("actAddress"));
		a.setHeadImageUrl(oneRet.getString("actImage"));
		a.setSchoolGps(oneRet.getString("gps"));
		a.setActCount(oneRet.getInt("actCount"));
		a.setActivityDes(oneRet.getString("actDes"));
		a.setActNowCount(oneRet.getInt("actNowCount"));
		a.setContactPhone(oneRet.getString("contactPhone"));
		a.setEndTime(oneRet.getLong("actEndTime"));
		a.setStartTime(oneRet.getLong("actBeginTime"));
	}

	/**
	 * Maps one course JSON object onto a Course; the two age bounds are optional and every other
	 * key is required, so a missing one throws JSONException.
	 */
	private static void fillCourse(JSONObject oneRet, Course c)
			throws JSONException
	{
		c.setCourseId(oneRet.getLong("typeId"));
		c.setCourseName(oneRet.getString("courseName"));
		c.setCourseType1(oneRet.getString("firstTypeName"));
		c.setCourseType2(oneRet.getString("secondTypeName"));
		// Absent age bounds default to 0 through ApiClient.getIntOrDefault instead of throwing.
		c.setPropAgeStart(ApiClient.getIntOrDefault(oneRet, "propAgeStart", 0));
		c.setPropAgeEnd(ApiClient.getIntOrDefault(oneRet, "propAgeEnd", 0));
		c.setSchoolFullName(oneRet.getString("schoolFullName"));
		c.setHeadImageUrl(oneRet.getString("courseImage"));
		c.setSchoolGps(oneRet.getString("gps"));
		c.setSchoolId(oneRet.getLong("schoolId"));
		c.setAddress((oneRet.getString("address")));
	}

	/**
	 * Marks a course as a favourite for a non-null user. Only typeId 1 sends a request; any other
	 * value returns code -1 locally.
	 */
	static public ApiResult requestFavouriteItem(UserSession user,
			int typeId, JSONObject data, Context context)
			throws JSONException, ClientProtocolException, IOException
	{
		ApiResult rtn = null;
		HttpPost httpPost = null;
		if (typeId == 1)
		{
			httpPost = new HttpPost(REQ_FAVOURITE_COURSE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sid", user.getSid()));
			String jsonStr = CryptoUtil.encrypt(data.toString(),
					user.getSessionKey());
			params.add(new BasicNameValuePair("data", jsonStr));
			params.add(new BasicNameValuePair("device", CommonUtils
					.getShortDeviceId(context)));

			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient defaultClient = new DefaultHttpClient();
			HttpResponse response = defaultClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
					HTTP.UTF_8));
			defaultClient.getConnectionManager().shutdown();
			UserSession ulRsp = new UserSession();
			rtn = new ApiResult(retJson.getInt("code"),
					JsonCasts.getString(retJson, KEY_MESSAGE));
		} else
		{
			rtn = new ApiResult(-1, "");
		}
		return rtn;
	}

	/**
	 * Fetches the user's favourite courses. Three outcomes are kept apart: null for a typeId other
	 * than 1 or a null user, an empty list for a failing code, and a filled list when the code is
	 * SUCCESS.
	 */
	static public ArrayList<Course> requestFavouriteCourses(UserSession user, int typeId,
			JSONObject data, Context context) throws ClientProtocolException, IOException,
			ParseException, JSONException
	{
		HttpPost httpPost = null;
		ArrayList<Course> courses = null;
		if (typeId == 1)
		{
			httpPost = new HttpPost(REQ_FAVOURITE_COURSE_LIST);
			if (user == null)
			{
				return null;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sid", user.getSid()));
			String jsonStr = CryptoUtil.encrypt(data.toString(),
					user.getSessionKey());
			params.add(new BasicNameValuePair("data", jsonStr));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient defaultClient = new DefaultHttpClient();
			HttpResponse response = defaultClient.execute(httpPost);
			HttpEntity entity = response.getEntity();

			JSONObject reJason = new JSONObject(EntityUtils.toString(entity,
					HTTP.UTF_8));
			defaultClient.getConnectionManager().shutdown();
			UserSession ulRsp = new UserSession();
			// The list is created before the code is checked, which is why a failing reply returns
			// empty rather than null.
			courses = new ArrayList<Course>();

			if (reJason.getInt("code") == ErrorCodes.SUCCESS)
			{
				String encryptedReturnData = reJason.getString("data");
				String retData = CryptoUtil.decrypt(encryptedReturnData,
						user.getSessionKey());
				JSONObject dataJson = new JSONObject(retData);
				JSONArray courseArray = dataJson.getJSONArray("favorites");
				int SIZE = courseArray.length();
				for (int i = 0; i < SIZE; i++)
				{
					JSONObject oneRet = courseArray.getJSONObject(i);
					Course c = new Course();
					// These are the same eleven keys fillCourse reads, mapped inline from the
					// "favorites" array, so a key change on the server has to be made in both
					// places.
					c.setCourseId(oneRet.getLong("typeId"));
					c.setHeadImageUrl(oneRet.getString("courseImage"));
					c.setCourseName(oneRet.getString("courseName"));
					c.setCourseType1(oneRet.getString("firstTypeName"));
					c.setCourseType2(oneRet.getString("secondTypeName"));
					c.setPropAgeStart(ApiClient.getIntOrDefault(oneRet,
							"propAgeStart", 0));
					c.setPropAgeEnd(ApiClient.getIntOrDefault(oneRet,
							"propAgeEnd", 0));
					c.setSchoolFullName(oneRet.getString("schoolFullName"));
					c.setSchoolId(oneRet.getLong("schoolId"));
					c.setAddress((oneRet.getString("address")));
					c.setSchoolGps(oneRet.getString("gps"));
					courses.add(c);

				}
			}
		}
		return courses;
	}

	/**
	 * Lists order summaries for a session; a null user returns null, and any code other than 10001
	 * returns an empty list.
	 */
	static public ArrayList<OrderSummary> requestOrderList(UserSession user,
			JSONObject data, Context context) throws ClientProtocolException,
			IOException, ParseException, JSONException
	{
		ArrayList<OrderSummary> orderList = null;
		HttpPost httpPost = new HttpPost(REQ_ORDER_LIST);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (user == null)
		{
			return null;
		}
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();

		JSONObject reJason = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		UserSession ulRsp = new UserSession();
		orderList = new ArrayList<OrderSummary>();

		// This method tests the literal code 10001, while others in this class compare with
		// ErrorCodes.SUCCESS.
		if (reJason.getInt("code") == 10001)
		{
			String encryptedReturnData = reJason.getString("data");
			String retData = CryptoUtil.decrypt(encryptedReturnData,
					user.getSessionKey());
			JSONObject dataJson = new JSONObject(retData);
			JSONArray courseArray = dataJson.getJSONArray("dtsList");
			int SIZE = courseArray.length();
			for (int i = 0; i < SIZE; i++)
			{
				JSONObject oneRet = courseArray.getJSONObject(i);
				// Each array element is turned back into a JSON string because OrderSummary.from
				// parses from text.
				OrderSummary o = OrderSummary.from(oneRet.toString());
				orderList.add(o);
			}
		}
		return orderList;
	}

	/**
	 * Fetches one order's details; null comes back for a null user or any code other than 10001.
	 */
	static public Order requestOrderInfo(UserSession user, JSONObject data,
			Context context) throws ClientProtocolException, IOException,
			ParseException, JSONException
	{
		Order order = null;
		HttpPost httpPost = new HttpPost(REQ_ORDER_INFO);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (user == null)
		{
			return null;
		}

		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();

		JSONObject reJason = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		UserSession ulRsp = new UserSession();
		if (reJason.getInt("code") == 10001)
		{
			String encryptedReturnData = reJason.getString("data");
			String retData = CryptoUtil.decrypt(encryptedReturnData,
					user.getSessionKey());
			JSONObject dataJson = new JSONObject(retData);
			// getString returns the "dts" value as text, which Order.from then parses.
			String oneRetStr = dataJson.getString("dts");
			order = Order.from(oneRetStr);
		}
		return order;
	}

	/**
	 * Derives the 16-character symmetric key used by regUser and userLogin from the password and
	 * salt. For a digest string of length 40, only characters 0 to 15 are kept.
	 */
	private static String deriveKey(SaltResponse salt, String keyFactor)
	{
		String key = Sha1Encryptor.Encrypt(keyFactor + salt.getSalt());
		// substring throws StringIndexOutOfBoundsException if the digest is shorter than 16
		// characters.
		return key.substring(0, 16);
	}

	/**
	 * Produces the untruncated salted digest; deriveKey uses the first 16 characters of this same
	 * value as its key.
	 */
	private static String hashPassword(SaltResponse salt, String keyFactor)
	{
		return Sha1Encryptor.Encrypt(keyFactor + salt.getSalt());
	}

	/**
	 * Uploads a local file as a multipart POST and returns the URL the server reports. The return
	 * values differ by case: "" for a null user or a failing code, null when the file does not
	 * exist, and the URL on success.
	 */
	public static String uploadFile(UserSession user, String filePath,
			Context context) throws ClientProtocolException, IOException,
			ParseException, JSONException
	{
		String url = "";
		HttpPost httpPost = new HttpPost(REQ_FILE_UPLOAD);
		HttpClient client = new DefaultHttpClient();
		if (user == null)
		{
			return "";
		}
		File file = new File(filePath);
		if (!file.exists())
		{
			return null;
		}
		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("sid", new StringBody(user.getSid()));
		JSONObject paramsJson = new JSONObject();
		paramsJson.put("md5", FileUtils.getFileMD5(file));
		// fname carries the full path as given, not just the file name.
		paramsJson.put("fname", filePath);
		paramsJson.put("time", "" + System.currentTimeMillis());
		paramsJson.put("size", "" + FileUtils.getFileSize(file));

		String jsonStr = CryptoUtil.encrypt(paramsJson.toString(),
				user.getSessionKey());

		// The metadata (MD5, name, time, size) is encrypted with the session key, while the file
		// itself travels as a plain FileBody part.
		multipartEntity.addPart("data", new StringBody(jsonStr));
		multipartEntity.addPart("file", new FileBody(file));
		multipartEntity.addPart("device", new StringBody(CommonUtils
				.getShortDeviceId(context)));
		httpPost.setEntity(multipartEntity);

		HttpResponse response = client.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject reJason = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		client.getConnectionManager().shutdown();
		// The URL is read from the decrypted data; a reply without "url" throws JSONException.
		if (reJason.getInt("code") == ErrorCodes.SUCCESS)
		{
			String encryptedReturnData = reJason.getString("data");
			String retData = CryptoUtil.decrypt(encryptedReturnData,
					user.getSessionKey());
			JSONObject dataJson = new JSONObject(retData);
			url = dataJson.getString("url");
		}
		return url;
	}

	/**
	 * Posts a comment for a non-null user. The kind of comment is chosen by the int argument, and
	 * the encrypted data is sent with the short device id. The result holds the server's code and
	 * message.
	 */
	static public ApiResult submitComment(UserSession user, int courseCommentOrSchoolComment,
			JSONObject data, Context context) throws ClientProtocolException, IOException,
			ParseException, JSONException
	{
		HttpPost httpPost = null;
		// Only 1 (course) and 3 (school) are accepted; any other value, including 2, returns code
		// -1 without a request.
		if (courseCommentOrSchoolComment == 1)
		{
			httpPost = new HttpPost(REQ_COMMENT_COURSE);
		} else if (courseCommentOrSchoolComment == 3)
		{
			httpPost = new HttpPost(REQ_COMMENT_SCHOOL);
		} else
		{
			return new ApiResult(-1, "");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));

		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();

		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		ApiResult rslt = new ApiResult(retJson.getInt("code"),
				JsonCasts.getString(retJson, KEY_MESSAGE));
		return rslt;
	}

	/**
	 * Lists the user's own comments; the user must not be null. Returns null for a failing code,
	 * and a list filled by ApiClient.parseComments on success.
	 */
	static public ArrayList<Comment> getMyComments(UserSession user, JSONObject data,
			Context context) throws ParseException, JSONException, IOException
	{
		ArrayList<Comment> rtn = null;
		HttpPost httpPost = new HttpPost(REQ_LIST_USER_COMMENTS);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();

		JSONObject reJason = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();

		if (reJason.getInt("code") == ErrorCodes.SUCCESS)
		{
			String encryptedReturnData = reJason.getString("data");
			String retData = CryptoUtil.decrypt(encryptedReturnData,
					user.getSessionKey());
			JSONObject dataJson = new JSONObject(retData);
			// throws when the response carries no comment list
			dataJson.getJSONArray("comments");
			rtn = new ArrayList<Comment>();
			// ApiClient.parseComments receives the whole decrypted object, not just the array
			// checked above.
			ApiClient.parseComments(dataJson, rtn);
		}
		return rtn;

	}

	/**
	 * Places an order for a product. Optional fields are added only when their objects are
	 * present, the payload is encrypted with the session key, and an Order always comes back with
	 * the server's code attached.
	 */
	static public Order requestCourseOrder(Context context, UserSession user, Product product,
			Coupon couponUsed, String contactName, String contactPhone, int gender,
			KidsRegistrationInfo kidsRegistrationInfo) throws JSONException,
			ClientProtocolException, IOException
	{

		HttpPost httpPost = new HttpPost(REQ_ORDER_COURSE);
		JSONObject data = new JSONObject();
		data.put("courseId", product.getProductTypeId());
		data.put("productId", product.getId());
		// The coupon id is sent as a string, and the field is left out entirely when no coupon is
		// used.
		if (couponUsed != null)
		{
			data.put("couponIdString", "" + couponUsed.getId());
		}
		data.put("contactName", contactName);
		data.put("contactPhone", contactPhone);
		data.put("contactSex", "" + gender);
		// Each kids field is converted to a string through concatenation, so a null getter value
		// is sent as the text "null".
		if (kidsRegistrationInfo != null)
		{
			data.put("isShow", "" + kidsRegistrationInfo.getIsShow());
			data.put("kidsName", "" + kidsRegistrationInfo.getKidsName());
			data.put("kidsAge", "" + kidsRegistrationInfo.getKidsAge());
			data.put("kidsSex", "" + kidsRegistrationInfo.getKidsSex());
			data.put("kidsDetailIdString", ""
					+ kidsRegistrationInfo.getKidsDetailIdString());
			data.put("studentBirthYear", ""
					+ kidsRegistrationInfo.getStudentBirthYear());
			data.put("studentBirthMonth", ""
					+ kidsRegistrationInfo.getStudentBirthMonth());
		}
		// The time is added as a long, while the other numeric fields above are sent as strings.
		data.put("time", System.currentTimeMillis());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));

		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		Order o = new Order();
		int nCode = retJson.getInt("code");
		ApiResult rslt = new ApiResult(nCode, JsonCasts.getString(retJson,
				KEY_MESSAGE));
		// The response code is stored on the order in every case; the order id and contact details
		// are filled only for code 10001.
		o.setOrderRspCode(rslt);
		if (nCode == 10001)
		{
			String encryptedReturnData = retJson.getString("data");
			String retData = CryptoUtil.decrypt(encryptedReturnData,
					user.getSessionKey());
			JSONObject dataJson = new JSONObject(retData);
			// The cast requires "orderId" to be a JSON string; a numeric value throws
			// ClassCastException.
			String orderId = (String) dataJson.get("orderId");
			o.setOrderId(orderId);
			o.setContactName(contactName);
			o.setContactPhone(contactPhone);
			o.setProduct(product);

		}
		return o;
	}

	/**
	 * Submits a refund request for a non-null user with encrypted data. It returns the code and
	 * message as they come, without decrypting any data.
	 */
	public static ApiResult requestRefundOrder(UserSession user, JSONObject data,
			Context context) throws ClientProtocolException, IOException,
			ParseException, JSONException
	{
		HttpPost httpPost = new HttpPost(REQ_REFUND_ORDER_SUBMIT);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		int nCode = retJson.getInt("code");
		ApiResult rslt = new ApiResult(nCode, JsonCasts.getString(retJson,
				KEY_MESSAGE));
		return rslt;
	}

	/**
	 * Same request shape as requestRefundOrder aimed at the pay endpoint; only code and message
	 * are returned.
	 */
	public static ApiResult requestPaySchool(UserSession user, JSONObject data,
			Context context) throws ClientProtocolException, IOException,
			ParseException, JSONException
	{
		HttpPost httpPost = new HttpPost(REQ_PAY_SCHOOL_SUBMIT);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		int nCode = retJson.getInt("code");
		ApiResult rslt = new ApiResult(nCode, JsonCasts.getString(retJson,
				KEY_MESSAGE));
		return rslt;
	}

	/**
	 * Uses the stored session rather than one passed in; null comes back when there is no session
	 * or the code is not 10001.
	 */
	public static CouponList requestCouponList(JSONObject data, Context context)
			throws ClientProtocolException, IOException, ParseException,
			JSONException
	{
		HttpPost httpPost = new HttpPost(REQ_COUPON_LIST);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		UserSession user = UserSession.getInstance(context);
		if (user == null)
		{
			return null;
		}
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getShortDeviceId(context)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		HttpResponse response = defaultClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		UserSession ulRsp = new UserSession();
		CouponList ret = null;
		if (retJson.getInt("code") == 10001)
		{
			String encryptedReturnData = retJson.getString("data");
			String retData = CryptoUtil.decrypt(encryptedReturnData,
					user.getSessionKey());
			JSONObject dataJson = new JSONObject(retData);

			JSONArray ja = dataJson.getJSONArray("couponList");
			int SIZE = ja.length();
			ret = new CouponList();
			for (int i = 0; i < SIZE; i++)
			{
				JSONObject oneRet = ja.getJSONObject(i);
				Coupon c = Coupon.from(oneRet.toString());
				// Entries that Coupon.from cannot turn into an object are skipped rather than
				// added as null.
				if (c != null)
				{
					ret.add(c);
				}
			}
		}
		return ret;
	}

	/**
	 * Lists messages through postRequest, so it works without a session. Returns null unless the
	 * code is SUCCESS, and skips entries MessageItem.from returns as null.
	 */
	public static ArrayList<MessageItem> requestMessageList(JSONObject data,
			Context context) throws ClientProtocolException, IOException,
			ParseException, JSONException
	{
		JSONObject retJson = postRequest(REQ_MESSAGE_LIST, data, context);
		ArrayList<MessageItem> ret = null;
		if (retJson.getInt("code") == ErrorCodes.SUCCESS)
		{
			// The list is read straight from the top level of the reply; there is no encrypted
			// data field to decrypt here.
			JSONArray ja = retJson.getJSONArray("messageList");
			int SIZE = ja.length();
			ret = new ArrayList<MessageItem>();
			for (int i = 0; i < SIZE; i++)
			{
				JSONObject oneRet = ja.getJSONObject(i);
				MessageItem c = MessageItem.from(oneRet.toString());
				if (c != null)
				{
					ret.add(c);
				}
			}
		}
		return ret;
	}

	/**
	 * Sends a form POST whose payload is the plain JSON text in the "param" field, with no
	 * encryption, and returns the parsed reply. data must not be null.
	 */
	private static JSONObject postRequest(String url, JSONObject data,
			Context context) throws UnsupportedEncodingException, IOException,
			ClientProtocolException, JSONException
	{
		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient defaultClient;
		HttpResponse response;
		HttpEntity entity;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		UserSession user = UserSession.getInstance(context);
		// With no stored session the request goes out without a sid.
		if (user != null)
		{
			params.add(new BasicNameValuePair("sid", user.getSid()));
		}
		// This path uses the full device id, while the direct request methods above send the short
		// one.
		params.add(new BasicNameValuePair("param", data.toString() + ""));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getFullDeviceId(context)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		defaultClient = new DefaultHttpClient();
		response = defaultClient.execute(httpPost);
		entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		return retJson;
	}

	/**
	 * Sends data encrypted with the given session's key under the "data" field and returns the
	 * parsed reply. Callers read "code" the same way whether the reply came from the server or
	 * from the local null-session case.
	 */
	private static JSONObject postSignedRequest(String url, JSONObject data,
			Context context, UserSession user) throws UnsupportedEncodingException,
			IOException, ClientProtocolException, JSONException
	{
		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient defaultClient;
		HttpResponse response;
		HttpEntity entity;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (user == null)
		{
			// A null session produces a local reply carrying only
			// USER_SESSION_TIMEOUT_OR_NOTLOGIN, and no request is sent.
			return new JSONObject().put("code", ErrorCodes.USER_SESSION_TIMEOUT_OR_NOTLOGIN);
		}
		params.add(new BasicNameValuePair("sid", user.getSid()));
		String jsonStr = CryptoUtil.encrypt(data.toString(),
				user.getSessionKey());
		params.add(new BasicNameValuePair("data", jsonStr));
		params.add(new BasicNameValuePair("device", CommonUtils
				.getFullDeviceId(context)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		defaultClient = new DefaultHttpClient();
		response = defaultClient.execute(httpPost);
		entity = response.getEntity();
		JSONObject retJson = new JSONObject(EntityUtils.toString(entity,
				HTTP.UTF_8));
		defaultClient.getConnectionManager().shutdown();
		return retJson;
	}

	/**
	 * Returns true only when the code equals SUCCESS; the reply body is otherwise ignored.
	 */
	public static boolean requestMessageInfo(JSONObject data, Context context)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, JSONException
	{
		JSONObject retJson = postRequest(REQ_MESSAGE_INFO, data, context);
		return retJson.getInt("code") == ErrorCodes.SUCCESS;
	}

	/**
	 * Returns true only when the code is SUCCESS and "newMsg" equals 1; the initial true is
	 * overwritten on every path.
	 */
	public static boolean checkNewMessageAvaiable(JSONObject data,
			Context context) throws UnsupportedEncodingException,
			ClientProtocolException, IOException, JSONException
	{
		JSONObject retJson = postRequest(REQ_QUERY_NEW_MESSAGE, data, context);
		boolean ret = true;
		if (retJson.getInt("code") == ErrorCodes.SUCCESS)
		{
			if (JsonCasts.castInteger(retJson, "newMsg").intValue() == 1)
			{
				ret = true;
			} else
			{
				ret = false;
			}
		} else
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Loads the user's kid settings into AppState and passes any kid record to KidInfoHelper. The
	 * result is true only when a request was made and returned SUCCESS. For example, with three
	 * cached config entries and forceUpdate false, it sends nothing and returns false.
	 */
	public static boolean getUserKids(JSONObject data, Context context, boolean
			forceUpdate)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, JSONException
	{
		boolean ret = false;

		CommonUtils.logd("getUserKids 1");
		// A request is made only when the kid option, its list or the list's contents are missing,
		// or when forceUpdate is set.
		if (AppState.getInstance(context).getKidOption() == null
				|| AppState.getInstance(context).getKidOption().getKidsConfigList() == null
				|| AppState.getInstance(context).getKidOption().getKidsConfigList().size() <= 0
				|| forceUpdate)
		{
			UserSession ulRsp = UserSession.getInstance(context);
			CommonUtils.logd("getUserKids 2 ulRsp = " + ulRsp);
			JSONObject retJson = null;
			if (ulRsp != null)
			{
				retJson = postSignedRequest(REQ_GET_USER_KID, data, context,
						ulRsp);
				int code = retJson.getInt("code");
				CommonUtils.logd("getUserKids 3 code = " + code);
				if (code == ErrorCodes.SUCCESS)
				{
					ret = true;
					AppState app = AppState.getInstance(context);
					// The old kid option is cleared before decryption, so if decrypting or parsing
					// then throws, AppState is left without a kid option or with a partly filled
					// one.
					app.setKidOption(null);
					String encryptedReturnData = retJson.getString("data");
					String retData = CryptoUtil.decrypt(encryptedReturnData,
							ulRsp.getSessionKey());
					JSONObject retJsonData = new JSONObject(retData);
					CommonUtils.logd("getUserKids 3.5 retJson = " + retJsonData);
					app.setKidOption(new CourseKidsConfig());
					// The show flag becomes true only for isShowCode equal to 1; hasKids and
					// allowSkip are stored as read.
					app.getKidOption().setShowCode(
							JsonCasts.castInteger(retJsonData, "isShowCode")
									.intValue() == 1);
					app.getKidOption().setHasKids(
							JsonCasts.castInteger(retJsonData, "hasKids"));
					app.getKidOption().setAllowSkip(
							JsonCasts.getInteger(retJsonData, "allowSkip"));
					JSONArray kidsConfigList = retJsonData
							.getJSONArray("kidsConfigList");
					app.getKidOption().setKidsConfigList(
							new ArrayList<KidDescription>());
					int SIZE = kidsConfigList.length();
					for (int i = 0; i < SIZE; i++)
					{
						JSONObject oneRet = kidsConfigList.getJSONObject(i);
						KidDescription c = KidDescription
								.from(oneRet.toString());
						if (c != null)
						{
							app.getKidOption().getKidsConfigList().add(c);
						}
					}
					// The kid record is optional; when "kids" is absent the stored kid info is
					// left unchanged.
					JSONObject kidsInfoJson = JsonCasts.getJSONObject(retJsonData,
							"kids");
					CommonUtils.logd("getUserKids 4 kidsJson = " + kidsInfoJson);
					if (kidsInfoJson != null)
					{
						KidInfo kidInfo = KidInfo
								.from(kidsInfoJson.toString());
						KidInfoHelper.setUserKidInfo(context, kidInfo);
					}
				}
			}
		}
		return ret;

	}

	/**
	 * Saves kid details for the stored session. With no session, postSignedRequest supplies
	 * USER_SESSION_TIMEOUT_OR_NOTLOGIN without a request, and that code is returned. The message
	 * is filled only for ERROR_CODE_WITH_SPECIFIED_DES.
	 */
	public static ApiResult saveKidInfo(JSONObject data, Context context)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, JSONException
	{
		ApiResult result = null;
		JSONObject retJson = postSignedRequest(REQ_SAVE_KID_INFO, data,
				context, UserSession.getInstance(context));
		int code = retJson.getInt("code");
		result = new ApiResult(code, "");
		if (result.getCode() == ErrorCodes.ERROR_CODE_WITH_SPECIFIED_DES)
		{
			result.setMsg(JsonCasts.getString(retJson, KEY_MESSAGE));
		}
		return result;
	}

	/**
	 * Called by userLogin just after login succeeds; it requests the user info and returns the
	 * "kids" record as a KidInfo, or null when any step fails or the record is absent.
	 */
	private static KidInfo fetchKidInfo(Context context, UserSession userSession)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, JSONException
	{
		JSONObject data = new JSONObject();
		data.put("time", "" + System.currentTimeMillis());
		JSONObject retJson = postSignedRequest(REQ_GET_USER_INFO, data,
				context, userSession);
		KidInfo kidInfo = null;
		// The labeled block lets a null session exit before the decrypt step, which needs the
		// session key.
		closeKid: if (JsonCasts.castInteger(retJson, "code").intValue() == ErrorCodes.SUCCESS)
		{
			if (userSession == null)
			{
				break closeKid;
			}
			String encryptedReturnData = retJson.getString("data");
			String retData = CryptoUtil.decrypt(encryptedReturnData,
					userSession.getSessionKey());
			JSONObject retJsonData = new JSONObject(retData);
			// The decrypted payload carries its own "code", which must also equal SUCCESS before
			// "kids" is read.
			if (JsonCasts.getInteger(retJsonData, "code").intValue() == ErrorCodes.SUCCESS)
			{
				JSONObject kidJson = JsonCasts.getJSONObject(retJsonData,
						"kids");
				if (kidJson != null)
				{
					kidInfo = KidInfo.from(kidJson.toString());
				}
			}
		}
		return kidInfo;
	}

}
