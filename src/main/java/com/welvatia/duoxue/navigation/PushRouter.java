/*
 * Turns a JSON push message into navigation, and builds such messages from ad items. pushActivity
 * reads the type and id keys, plus the URL, title, content, share flag and icon for ads. It then
 * starts the matching detail activity or page, passing the id under each target's own extra name.
 * AdDTS2Custom builds the same JSON form from an AdItem, either from a duoxueapp data URL or from
 * a web URL, so an ad tap can go through pushActivity like a push.
 */
package com.welvatia.duoxue.navigation;

import android.content.Context;
import android.content.Intent;

import com.welvatia.duoxue.activities.ActivityIntroductionActivity;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.SchoolIntroductionActivity;
import com.welvatia.duoxue.course.TeacherIntroductionActivity;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.JsonCasts;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.my.MyPageFragment;
import com.welvatia.duoxue.payment.MyOrderList;
import com.welvatia.duoxue.payment.OrderInfoActivity;
import com.welvatia.duoxue.payment.ProductInfoActivity;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRouter {
	
	public static final String 	TYPE_PAGE =  "page";
	public static final String 	TYPE_COURSE =  "course";
	public static final String 	TYPE_SCHOOL =  "school";
	public static final String 	TYPE_TEACHER =  "teacher";
	public static final String 	TYPE_AD =  "ad";
	public static final String 	TYPE_ACTIVITY =  "activity";
	public static final String 	TYPE_PRODUCT =  "product";
	public static final String 	TYPE_ORDER_INFO =  "orderinfo";
	
	public static final String VALUE_PAGE_MYCOUPON = "mycoupon";
	public static final String VALUE_PAGE_MYORDERS = "myorders";
	
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_TYPE_ID = "key_type_id";
	public static final String KEY_URL = "key_url";
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_CONTENT = "key_content";
	public static final String KEY_IS_SHARED = "key_is_shared";
	public static final String KEY_ICON = "key_icon";
	public static final String KEY_EXTRA = "key_extra";
	
	public static void pushActivity(Context context, String message) {
        // Empty messages are ignored without any navigation.
        if (!ViewUtils.isEmpty(message)) {
        	try {
				JSONObject jo = new JSONObject(message);
				String type = JsonCasts.castString(jo, KEY_TYPE);
				String typeid = JsonCasts.castString(jo, KEY_TYPE_ID);
	
				String url = JsonCasts.castString(jo, KEY_URL);
				String title = JsonCasts.castString(jo, KEY_TITLE);
				String content = JsonCasts.castString(jo, KEY_CONTENT);
				Integer isShare = JsonCasts.getInteger(jo, KEY_IS_SHARED);
				String icon = JsonCasts.getString(jo, KEY_ICON);
				
				// Type matching ignores case, so "Course" and "COURSE" both open the course
				// screen. An unknown type starts nothing.
				if (TYPE_COURSE.equalsIgnoreCase(type)) { //课程详情
					Intent itnt = new Intent();
					itnt.putExtra("id", typeid);
					itnt.setClass(context, CourseIntroductionActivity.class);
					context.startActivity(itnt);
				} else if (TYPE_SCHOOL.equalsIgnoreCase(type)) { //学校详情
					Intent itItem = new Intent();
					itItem.putExtra("id", typeid + "");
					itItem.setClass(context, SchoolIntroductionActivity.class);
					context.startActivity(itItem);
				} else if (TYPE_TEACHER.equalsIgnoreCase(type)) {//教师详情
					Intent it = new Intent(context, TeacherIntroductionActivity.class);
					it.putExtra("id", typeid + "");
					context.startActivity(it);
				} else if (TYPE_AD.equalsIgnoreCase(type)) {//广告页面
					Intent intent = new Intent(context, AdPageActivity.class);
					intent.putExtra("KEY_TITLE", title);
					// The user's phone number is appended directly to the ad URL, both in the
					// extra and in the AdBanner page URL.
					intent.putExtra("KEY_URL", url + UserSession.getPhoneNum(context));
					AdBanner adbanner= new AdBanner(null,0,0);
					adbanner.setTitle(title);
					adbanner.setImageUrl(icon);
					adbanner.setDes(content);
					adbanner.setPageUrl(url + UserSession.getPhoneNum(context));
					adbanner.setIsShared(isShare);
					intent.putExtra("EXTRA_AD_OBJECT", adbanner);
					context.startActivity(intent);
				} else if (TYPE_ACTIVITY.equalsIgnoreCase(type)) {//活动详情
					Intent itItem = new Intent(context, ActivityIntroductionActivity.class);
					itItem.putExtra("EXTRA_DM_ACTIVITY_ID", typeid + "");
					context.startActivity(itItem);
				} else if (TYPE_PRODUCT.equalsIgnoreCase(type)) {//商品详情
					Intent it = new Intent(context, ProductInfoActivity.class);
					Product prod = new Product();
					// A non-numeric id throws NumberFormatException here, which is caught below,
					// so no screen is opened.
					prod.setId(Long.valueOf(typeid));
					it.putExtra("KEY_PRODUCT_OBJECT", prod);
					context.startActivity(it);
				} else if (TYPE_ORDER_INFO.equalsIgnoreCase(type)) {//订单详情
					Intent it = new Intent(context, OrderInfoActivity.class);
					it.putExtra("KEY_ORDER_ID", typeid);
					context.startActivity(it);
				} else if (TYPE_PAGE.equalsIgnoreCase(type)) {
					// A page type whose id matches neither value does nothing.
					if (VALUE_PAGE_MYCOUPON.equalsIgnoreCase(typeid)) {
						MyPageFragment.startMyCoupon(context);
					} else if (VALUE_PAGE_MYORDERS.equalsIgnoreCase(typeid)) {
						context.startActivity(new Intent(context, MyOrderList.class));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
        }
    }
	
	/**
	 * Returns "" when the key is missing or its value is not a String, since any exception leaves
	 * v unchanged.
	 */
	private static String getJsonString(JSONObject jo, String key) {
		String v = "";
		try {
			v = (String) jo.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	
	public static String AdDTS2Custom (com.welvatia.duoxue.course.ad.AdItem adData) {
		if (adData == null || ViewUtils.isEmpty(adData.getAdUrl())) {
			return "";
		}
		String adUrl = adData.getAdUrl();
		// For a schema URL, the first two entries of the parsed array become the type and type id.
		// A null parse result returns "".
		if (adUrl.startsWith("duoxueapp://data/")) {
			JSONObject joData = new JSONObject();
			String[] arr = CommonUtils.parseSchema(adUrl);
			if (arr == null) {
				return "";
			}
			
			try {
				joData.put(PushRouter.KEY_TYPE, arr[0]);
				joData.put(PushRouter.KEY_TYPE_ID, arr[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return joData.toString();
		} else if (adUrl.startsWith("http")) {
			JSONObject joData = new JSONObject();
			try {
				joData.put(PushRouter.KEY_TYPE, PushRouter.TYPE_AD);
				joData.put(PushRouter.KEY_ICON, adData.getAdImage());
				joData.put(PushRouter.KEY_URL, adData.getAdUrl());
				joData.put(PushRouter.KEY_TITLE, adData.getAdTitle());
				joData.put(PushRouter.KEY_CONTENT, adData.getAdDes());
				joData.put(PushRouter.KEY_IS_SHARED, adData.getIsShare());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return joData.toString();
		} else {
			return "";
		}
	}
}
