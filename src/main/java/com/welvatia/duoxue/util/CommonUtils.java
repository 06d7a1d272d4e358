/*
 * Static helpers for the Android app: date formatting, device and network description strings,
 * distances from "longitude,latitude" strings, styled price, count and label text, and launchers
 * for the market, map and phone dialogs. Many methods store small flags and counters in one
 * private SharedPreferences file named "yxjx". They read and write it only through
 * writeToSharePreference and getValueFromSharedPreference, which both synchronize on the shared
 * lock field. Login checks, the rating prompt, the first-registration flag and the app-open
 * counter are all built on those two calls. The session fields written at login are the ones the
 * login checks later read.
 */
package com.welvatia.duoxue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.tencent.stat.StatService;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ScoreDialog;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.CenteredImageSpan;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.lbs.LocationIndicatorActivity;
import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.model.Address;
import com.welvatia.duoxue.model.AddressList;
import com.welvatia.duoxue.model.AuthInfo;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.school.School;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.stats.StatsParams;
import com.welvatia.duoxue.api.UserSession;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 公共工具类
 */
public class CommonUtils {

  /**
   * Monitor held by the three preference helpers, so a write, a read and a listener registration
   * made through this class never run at the same time.
   */
  private static Object lock = new Object();

  /**
   * Exclusive upper bound for randomInt; getRandom only uses its value modulo the array size.
   */
  private static int RANDOM_RANGE = 100000;

  /* 地球半径 单位km */
  private static double EARTH_RADIUS_KM = 6378.137;

  /**
   * Yields 0 to 99999, because Math.random() is below 1.0 and the cast truncates.
   */
  private static int randomInt() {
    return (int)(Math.random() * RANDOM_RANGE);
  }

  /**
   * 从数组中随机取出指定个数
   *
   * @param array 数组
   * @param count 个数
   * @return ArrayList<?>
   */
  @SuppressWarnings("rawtypes")
  public static ArrayList<? extends Object> getRandom(ArrayList<? extends Object> array, int count) {
    /* 从array中随机选出count个元素，按下标存储 */
    HashMap map = new HashMap();
    // Walks the indices cyclically (0..size-1, then 0 again) and picks each unpicked index when
    // randomInt() % size < count. For size 5 and count 2 that is the values 0 or 1, about a 2/5
    // chance per visit. It stops after min(size, count) picks. With an empty list or count <= 0
    // the condition fails at once, so the modulo by size never runs.
    for(int index = 0, produce = 0; produce < array.size() && produce < count;
        index++, index %= array.size()) {
      if((randomInt() % array.size()) < count && null == map.get(index)) {
        map.put(index, array.get(index));
        produce++;
      }
      if(produce == count) break;
    }
    ArrayList list = new ArrayList();
    // Results come out in HashMap key iteration order, not in the order they were picked. Source
    // elements that are null are dropped here, so the list can be shorter than count.
    for(int i:(Set<Integer>)map.keySet()) {
      if(null != map.get(i)) list.add(map.get(i));
    }
    return list;
  }

  /**
   * 引导用户去market评分
   */
  public static void leadUserToRatingInMarket(Context context) {
    // Opens the store page for this app's own package. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
    // context start it.
    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(goToMarket);
    } catch(ActivityNotFoundException e) {
      Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 引导用户到市场中指定应用的页面
   */
  public static void leadUserToAppMarket(Context context, String uriString) {
    // uriString is placed after "id=", so it must be a package name, not a full URI.
    Uri uri = Uri.parse("market://details?id=" + uriString);
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(goToMarket);
    } catch(ActivityNotFoundException e) {
      Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 检查app是否安装
   *
   * @return boolean
   */
  public static boolean isAppInstalled(Context context, String packagename) {
    PackageInfo packageInfo;
    try {
      // A NameNotFoundException means the package is not installed, which leaves packageInfo null
      // and makes the method return false.
      packageInfo = context.getPackageManager().getPackageInfo(packagename, 1);
    } catch(NameNotFoundException e) {
      packageInfo = null;
    }
    if(packageInfo == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * 获取应用程序的版本号
   */
  public static String getAppVersionName(Context context) {
    String versionName;
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packInfo;
    try {
      // Returns null instead of a version string if the app's own package cannot be looked up.
      packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      versionName = packInfo.versionName;
    } catch(NameNotFoundException e) {
      Log.e("YouXue", "Name Not Found Exception");
      return null;
    }
    return versionName;
  }

  /**
   * Reads the manifest meta-data entry "InstallChannelCode". The result is "err" only when the
   * package lookup fails; if the key is absent, getString yields null.
   */
  public static String getChannelCode(Context context) {
    String channel = "err";
    try {
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA);
      channel = appInfo.metaData.getString("InstallChannelCode");
    } catch(NameNotFoundException e) {
    }
    return channel;
  }

  /**
   * 获取当前时间戳
   *
   * @return 时间戳
   */
  public static String getTimeStamp() {
    // Alias of getCurrentTimeStamp, giving "yyyy-MM-dd HH:mm:ss" for the current time.
    return getCurrentTimeStamp();
  }

  /**
   * 获取当前时间戳
   * 
   * @return String
   */
  public static String getCurrentTimeStamp() {
    // A new SimpleDateFormat is built on each call because the class is not thread-safe and must
    // not be shared. It uses the default time zone and locale.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    long current = System.currentTimeMillis();
    Date date = new Date(current);
    return format.format(date);
  }

  public static String getTimeStamp(long ts) {
    // Date only, with the Chinese year, month and day markers.
    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    Date date = new Date(ts);
    return format.format(date);
  }

  public static String getTimeStampDetail(long ts) {
    // Month-day and hour:minute with no year, for example "03-15 09:30".
    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
    Date date = new Date(ts);
    return format.format(date);
  }

  /**
   * The pattern goes straight to SimpleDateFormat, so a malformed pattern throws
   * IllegalArgumentException.
   */
  public static String getTimeStamp(long ts, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    Date date = new Date(ts);
    return format.format(date);
  }

  /**
   * Two date-only stamps joined by "~", so the time of day of both instants is not shown.
   */
  public static String getTimeDuration(long ts1, long ts2) {
    return getTimeStamp(ts1) + "~" + getTimeStamp(ts2);
  }

  public static Date getDateTime() {
    long current = System.currentTimeMillis();
    return new Date(current);
  }

  /**
   * Uses the session's phone number when UserSession.getInstance returns non-null. Otherwise it
   * falls back to the SIM line number, or "none" when that is null.
   */
  public static String getPhoneNum(Context context) {
    UserSession session = UserSession.getInstance(context);
    if(null != session) {
      return session.getPhoneNumber();
    } else {
      TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      String phoneNum = tm.getLine1Number();
      if(null == phoneNum) phoneNum = "none";
      return phoneNum;
    }
  }

  /**
   * Builds one string of "[tag]#value" fields: product, OS release, app version, channel, line
   * number, subscriber id, device id, cached address and coordinates. String concatenation turns
   * null telephony values into the text "null". The location fields are empty when LocationInfo
   * has no cached location.
   */
  public static String getFullDeviceId(Context mContext) {
    String deviceID = getSoftwareInfo();
    deviceID += "[appversion]#" + getAppVersionName(mContext);
    deviceID += "[channel]#" + getChannelCode(mContext);
    TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    deviceID += "[phone]#" + tm.getLine1Number();
    deviceID += "[imsi]#" + tm.getSubscriberId();
    deviceID += "[imei]#" + tm.getDeviceId();
    deviceID += "[loc]#" + getLocationAddress(mContext);
    deviceID += "[gps]#" + getLocationCoords(mContext);
    return deviceID;
  }

  private static String getLocationAddress(Context mContext) {
    LocationInfo locationInfo = LocationInfo.getLocation(mContext);
    if(null != locationInfo) {
      return locationInfo.getAddrStr();
    } else {
      return "";
    }
  }

  /**
   * Produces "latitude,longitude", the reverse of the "longitude,latitude" order that getLogLat
   * and the map helpers parse.
   */
  private static String getLocationCoords(Context mContext) {
    LocationInfo locationInfo = LocationInfo.getLocation(mContext);
    if(null != locationInfo) {
      return locationInfo.getLatitude() + "," + locationInfo.getLongtitude();
    } else {
      return "";
    }
  }

  /**
   * Currently returns exactly the same string as getFullDeviceId.
   */
  public static String getShortDeviceId(Context mContext) {
    return getFullDeviceId(mContext);
  }

  /**
   * Returns the session's phone number as the push id, or "" when there is no session.
   */
  public static String getXgPushId(Context mContext) {
    UserSession session = UserSession.getInstance(mContext);
    if(null != session) {
      return session.getPhoneNumber();
    } else {
      return "";
    }
  }

  /**
   * Screen size is added only for an Activity context, because the window manager is reached
   * through the Activity. Example output: "ScreenSize# 1080 X 1920 CpuName# ... RAM# 2048000K".
   */
  public static String getHardwareInfo(Context mContext) {
    String info = "";

    DisplayMetrics dm = new DisplayMetrics();
    if(mContext instanceof Activity) {
      ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
      info += "ScreenSize# " + dm.widthPixels + " X " + dm.heightPixels + " ";
    }
    info += "CpuName# " + getCpuName() + " ";
    info += "RAM# " + getTotalMemoryKb() + "K";

    return info;
  }

  public static String getSoftwareInfo() {
    String versionInfo = "[DN]#" + Build.PRODUCT;
    versionInfo += "[V]#" + Build.VERSION.RELEASE;
    return versionInfo;
  }

  public static String getAllVersionInfo(Context mContext) {
    String versionInfo = getSoftwareInfo();
    versionInfo += "[appversion]#" + getAppVersionName(mContext);
    return versionInfo;
  }

  public static final String NW_TYPE_NO_CONN = "NO_CONN";
  public static final String NW_TYPE_WIFI = "WIFI";
  public static final String NW_TYPE_MOBILE = "MOBILE";

  /**
   * Any active connection that is neither WIFI nor MOBILE, and any network not yet connected, is
   * reported as NO_CONN.
   */
  public static String getNetworkInfo(Context mContext) {
    ConnectivityManager connectivityManager = (ConnectivityManager)mContext
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    if(activeNetInfo != null && activeNetInfo.isConnected()
        && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      return NW_TYPE_WIFI;
    } else if(activeNetInfo != null && activeNetInfo.isConnected()
        && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
      return NW_TYPE_MOBILE;
    } else return NW_TYPE_NO_CONN;
  }

  /**
   * Takes only the first line of /proc/cpuinfo and keeps the text after the first colon and its
   * following whitespace. For example "Processor\t: ARMv7 rev 0" becomes "ARMv7 rev 0". It returns
   * null when the file cannot be read.
   */
  private static String getCpuName() {
    FileReader fr = null;
    String text = null;
    try {
      fr = new FileReader("/proc/cpuinfo");
      if(fr != null) {
        BufferedReader br = new BufferedReader(fr);
        String[] array;
        text = br.readLine();
        array = text.split(":\\s+", 2);
        for(int i = 0; i < array.length; i++) {
        }
        text = array[1];
      }
    } catch(FileNotFoundException e) {
      e.printStackTrace();
    } catch(IOException e) {
      e.printStackTrace();
    } finally {
      if(fr != null) {
        try {
          fr.close();
        } catch(IOException e) {
          e.printStackTrace();
        }
      }
    }
    return text;
  }

  /**
   * Parses the first /proc/meminfo line, for example "MemTotal:  2048000 kB", taking the text
   * between ':' and 'k' to get 2048000. The reader uses an 8-character buffer.
   */
  private static long getTotalMemoryKb() {
    BufferedReader reader = null;
    String line = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
      if((line = reader.readLine()) != null) { }
    } catch(FileNotFoundException ex) {
      ex.printStackTrace();
    } catch(IOException ex) {
      ex.printStackTrace();
    } finally {
      if(reader != null) {
        try {
          reader.close();
        } catch(IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    int beginIndex = line.indexOf(':');
    int endIndex = line.indexOf('k');
    line = line.substring(beginIndex + 1, endIndex).trim();// 字符串替换为数字形式
    return Integer.parseInt(line);
  }

  /**
   * Returns {widthPixels, heightPixels} of the default display for this Activity.
   */
  public static int[] getDisplayWidthHeight(Activity activity) {
    int[] sizes = new int[2];
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    sizes[0] = dm.widthPixels;
    sizes[1] = dm.heightPixels;
    return sizes;
  }

  /**
   * matches() requires the whole string to be 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8,
   * then nine more digits.
   */
  public static boolean isMobileNumber(String cell) {
    if(cell == null) return false;
    return cell.matches("1[34578][0-9]{9}");
  }

  /**
   * Accepts 6 to 32 characters of any kind except line terminators, because '.' does not match
   * them.
   */
  public static boolean isPasswordFormat(String password) {
    if(password == null) return false;
    return password.matches("^.{6,32}$");
  }

  /**
   * Always returns a new list, even for null input, holding the non-null elements in their
   * original order.
   */
  public static <E extends Object> ArrayList<E> trimArray(ArrayList<E> array) {
    ArrayList<E> arrayList = new ArrayList<E>();
    if(array != null) {
      for(E course : array) {
        if(course != null) arrayList.add(course);
      }
    }
    return arrayList;
  }

  /**
   * Course type and age description separated by " | ".
   */
  public static String getCategoryText(Course course) {
    return course.getCourseType2() + " | " + course.getAgeDesc();
  }

  /**
   * The per-session price wins when its show flag is 1; otherwise the package price is used. A
   * price of zero or below reads "免费", and with neither flag set the text stays "价格面议". Example:
   * showPerPrice=1 and perPrice=80 give "80元／次".
   */
  public static String getPriceText(Course course) {
    String priceText = "价格面议";
    if(course.getShowPerPrice() == 1) {
      priceText = course.getPerPrice() > 0 ? course.getPerPrice() + "元／次" : "免费";
    } else if(course.getShowPackagePrice() == 1) {
      priceText = course.getPackagePrice() > 0 ? course.getPackagePrice() + "元／套" : "免费";
    }
    return priceText;
  }

  /**
   * Chooses the phone string by item type and logs a click event for schools and courses; any
   * other type returns without doing anything. Comma-separated numbers each become one row of a
   * list inside an AlertDialog. CallItemClickListener then receives the dialog and the item.
   */
  public static void dialPhoneNumber(final Context context, Object item) {
    String schoolPhoneNumber = "";
    if(item instanceof ActivityInfo2) {
      schoolPhoneNumber = ((ActivityInfo2)item).getContactPhone();
    } else if(item instanceof School) {
      schoolPhoneNumber = ((School)item).getPhoneNumbers();
      Properties prop = StatsParams.getBasicProp(context);
      prop.put("school", ((School)item).getId());
      StatService.trackCustomKVEvent(context, "event_school_call_click", prop);
    } else if(item instanceof Course) {
      schoolPhoneNumber = ((Course)item).getSchoolPhone();

      Properties prop = StatsParams.getBasicProp(context);
      prop.put("course", ((Course)item).getCourseId());
      prop.put("school", ((Course)item).getSchool().getId());
      StatService.trackCustomKVEvent(context, "event_course_call_click", prop);
    } else {
      return;
    }
    if(ViewUtils.isEmpty(schoolPhoneNumber)) {
      // Shown when the chosen item has no number, so the appended number text is empty.
      Toast.makeText(context, "电话号码不存在" + schoolPhoneNumber, Toast.LENGTH_SHORT).show();
    } else {
      final LinearLayout layout = new LinearLayout(context);
      layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      final ListView lv = new ListView(context);
      lv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      lv.setFadingEdgeLength(0);
      // For example "010-1234,138..." gives two list rows, one per number.
      String[] num = schoolPhoneNumber.split(",");
      List<Map<String, String>> list = new ArrayList<Map<String, String>>();
      for(int i = 0; i < num.length; i++) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", num[i]);
        list.add(map);
      }
      SimpleAdapter sa = new SimpleAdapter(context, list, R.layout.item_call_list,
          new String[]{"name"}, new int[]{R.id.tele_number});
      lv.setAdapter(sa);
      layout.addView(lv);
      AlertDialog dialog = new Builder(context).setView(layout)
          .setMessage("告知学校是从《多学》获知课程信息，即有机会享受免费试听").setNegativeButton("取消", new CancelDialogListener())
          .create();
      // Touches outside the dialog do not dismiss it; it closes through the cancel button or
      // through the item listener set below.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      lv.setOnItemClickListener(new CallItemClickListener(context, dialog, item));
    }
  }

  /**
   * commit() writes synchronously while the lock is held, so a read through this class after the
   * call returns sees the value.
   */
  public static void writeToSharePreference(Context context, String key, String value) {
    synchronized(lock) {
      SharedPreferences prefs = context.getSharedPreferences("yxjx", Context.MODE_PRIVATE);
      Editor edit = prefs.edit();
      edit.putString(key, value);
      edit.commit();
    }
  }

  public static String getValueFromSharedPreference(Context context, String key) {
    synchronized(lock) {
      SharedPreferences prefs = context.getSharedPreferences("yxjx", Context.MODE_PRIVATE);
      // A missing key yields "", so callers such as isFirstTimeUserReg can call string methods on
      // the result without checking for null.
      return prefs.getString(key, "");
    }
  }

  /**
   * 注册SharedPreference变化监听者
   */
  public static void registerPreferenceChangeListener(Context context,
      SharedPreferences.OnSharedPreferenceChangeListener l) {
    // Android keeps preference listeners weakly, so the caller must hold its own reference to l or
    // it can stop being called.
    synchronized(lock) {
      SharedPreferences prefs = context.getSharedPreferences("yxjx", Context.MODE_PRIVATE);
      prefs.registerOnSharedPreferenceChangeListener(l);
    }
  }

  /**
   * Logged in means a non-empty KEY_SESSION_KEY is stored;
   * writeUserLoginResponseToSharedPreference writes that key.
   */
  public static boolean isLogin(Context context) {
    String sessionkey = CommonUtils.getValueFromSharedPreference(context, "KEY_SESSION_KEY");
    return !ViewUtils.isEmpty(sessionkey) ? true : false;
  }

  /**
   * True only when both a phone number and a password are stored, which means automatic login can
   * be attempted.
   */
  public static boolean isReadyForLogin(Context context) {
    String phoneNum = CommonUtils.getValueFromSharedPreference(context, "KEY_PHONE_NUM");
    String password = CommonUtils.getValueFromSharedPreference(context, "KEY_PHONE_PASSWORD");
    return !ViewUtils.isEmpty(phoneNum) && !ViewUtils.isEmpty(password) ? true : false;
  }

  public static void logd(String msg) {
    Log.d("CMM4", msg);
  }

  /**
   * 在地图中显示位置
   */
  public static void showLocationInMap(Context context, String gps, String title,
      String pageTitle) {
    // With an empty gps string the method only logs, and no activity is started.
    Intent intent = new Intent(context, LocationIndicatorActivity.class);
    if(ViewUtils.isEmpty(gps)) {
      logd("parse GPS error，gps = " + gps);
    } else {
      String[] gpsArray = gps.split(",");
      double[] locationArray = new double[2];
      try {
        // 经度
        locationArray[0] = Double.valueOf(gpsArray[0]);
        // 纬度
        locationArray[1] = Double.valueOf(gpsArray[1]);

      } catch(Exception e) {
        logd("parse GPS error，gps = " + gps);
        return;
      }

      // The second field of the gps string is latitude and the first is longitude, so "116.4,39.9"
      // sends lat 39.9 and lon 116.4.
      intent.putExtra("KEY_GPS_LAT", locationArray[1]);
      intent.putExtra("KEY_GPS_LOG", locationArray[0]);
      intent.putExtra("KEY_GPS_TITLE", title);
      intent.putExtra("KEY_PAGE_TITLE", pageTitle);
      context.startActivity(intent);
    }
  }

  /**
   * Used only for two or more addresses. The AddressList goes in whole as an extra, which putExtra
   * accepts only as a Serializable or Parcelable.
   */
  private static void showMultiLocationMap(Context context, AddressList locations,
      String pageTitle) {
    if(locations == null || locations.getList() == null || locations.getList().size() <= 1) return;
    Intent intent = new Intent(context, LocationIndicatorActivity.class);
    intent.putExtra("KEY_MULTI_LOCATIONS", locations);
    intent.putExtra("KEY_PAGE_TITLE", pageTitle);
    context.startActivity(intent);
  }

  /**
   * Does nothing for null or empty lists. A single address opens one pin, using its gps and its
   * address text as the title; two or more use the multi-location view.
   */
  public static void showLocationsInMap(Context context, AddressList locations, String title) {
    if(locations == null || locations.getList() == null || locations.getList().size() == 0) return;
    if(locations.getList().size() == 1) {
      showLocationInMap(context, ((Address)locations.getList().get(0)).getGps(),
          ((Address)locations.getList().get(0)).getAddress(), title);
    } else {
      showMultiLocationMap(context, locations, title);
    }
  }

  /**
   * Empty input gives 0; non-numeric text throws NumberFormatException.
   */
  public static float floatFrom(String destance) {
    if(ViewUtils.isEmpty(destance)) {
      return 0.0f;
    } else {
      return Float.valueOf(destance).floatValue();
    }
  }

  /**
   * Keeps the first three characters, then six asterisks, then characters 9 and 10. So
   * "13812345678" becomes "138******78". Input shorter than 11 keeps only the prefix and the
   * stars, and characters past index 10 are dropped.
   */
  public static String maskCell(String cell) {
    if(ViewUtils.isEmpty(cell)) {
      return null;
    } else {
      if(cell.length() < 11) {
        cell = cell.substring(0, 3) + "******";
      } else {
        cell = cell.substring(0, 3) + "******" + cell.substring(9, 11);
      }
      return cell;
    }
  }

  private static double toRadians(double degree) {
    return degree * Math.PI / 180.0;
  }

  /**
   * 根据经纬度算距离，用“弧度+地球半径”的方式计算,返回值单位"公里"
   */
  public static double GetDistance(double latitude1, double longitude1, double latitude2,
      double longitude2) {
    // Radians
    double arcLatitude1 = toRadians(latitude1);
    // Haversine great-circle distance in kilometres. Example: two points 0.01° of latitude apart
    // on the same meridian give 2 × 6378.137 × asin(sin(0.0000873)) ≈ 1.113 km.
    double arcLatitude2 = toRadians(latitude2);

    // 算距离
    double x = arcLatitude1 - arcLatitude2;
    double y = toRadians(longitude1) - toRadians(longitude2);
    double distance = 2 * EARTH_RADIUS_KM // 地球半径
        * Math.asin( // 根号
            Math.sqrt(Math.pow(Math.sin(x / 2), 2) + Math.cos(arcLatitude1) * Math.cos(arcLatitude2)
                * Math.pow(Math.sin(y / 2), 2)));
    return distance;
  }

  /**
   * Returns {longitude, latitude}, or null for empty input. A string with one field or non-numeric
   * fields makes the parse throw, and that is caught so the result is also null.
   */
  public static double[] getLogLat(String gps) {
    if(ViewUtils.isEmpty(gps)) {
      return null;
    } else {
      String[] gpsArray = gps.split(",");
      double[] locationArray = new double[2];
      try {
        // 经度
        locationArray[0] = Double.valueOf(gpsArray[0]);
        // 纬度
        locationArray[1] = Double.valueOf(gpsArray[1]);

      } catch(Exception e) {
        return null;
      }
      return locationArray;
    }
  }

  /**
   * 计算距离描述
   *
   * @return String
   */
  public static String getDistanceDesc(Context context, String gps) {
    // Empty or malformed gps returns "未知距离"; a missing own location returns the differently worded
    // "距离未知".
    LocationInfo myLoc = LocationInfo.getLocation(context);
    logd("getDistanceDesc " + gps + ", location = " + myLoc);
    if(ViewUtils.isEmpty(gps)) {
      return "未知距离";
    } else {
      String[] gpsArray = gps.split(",");
      double[] locationArray = new double[2];
      try {
        // 经度
        locationArray[0] = Double.valueOf(gpsArray[0]);
        // 纬度
        locationArray[1] = Double.valueOf(gpsArray[1]);
        if(null == myLoc) {
          return "距离未知";
        }
      } catch(Exception e) {
        logd("parse GPS error，gps = " + gps);
        return "未知距离";
      }
      double dis = GetDistance(myLoc.getLatitude(), myLoc.getLongtitude(), locationArray[1],
          locationArray[0]);
      // Below 1 km the value is truncated to whole metres, so 0.4567 gives "456m". Otherwise one
      // decimal is kept, so 12.34 gives "12.3km".
      if(dis < 1) {
        int m = (int)(dis * 1000);
        return m + "m";
      } else {
        return String.format("%.1f", dis) + "km";
      }
    }
  }

  public static String[] getReminderDate() {
    // Reminder date is exactly seven days from now, formatted yyyyMMdd, with the time fixed at
    // 18:00.
    long reminder = System.currentTimeMillis() + (7 * 24 * 3600000l);/* 一周后 */
    String textAppointdate = new SimpleDateFormat("yyyyMMdd").format(new Date(reminder));
    String textAppointHour = "18";
    String textAppointMinute = "00";
    return new String[]{textAppointdate, textAppointHour, textAppointMinute};
  }

  /**
   * 请求好评
   */
  public static void askUserToScore(Context context) {
    String lastX = getValueFromSharedPreference(context, "KEY_COMMENT_BAD");
    // Never asks again once the user has given five stars or left a bad comment.
    if("1".equals(getValueFromSharedPreference(context, "KEY_GIVE_FIVE_STAR"))
        || "1".equals(getValueFromSharedPreference(context, "KEY_COMMENT_BAD"))) return;
    // After an earlier refusal, the prompt returns only when the current app version differs from
    // the one stored at refusal. Without a refusal, it appears only once the user has booked,
    // bought or commented.
    if("1".equals(getValueFromSharedPreference(context, "KEY_REJECT"))) {
      if(getAppVersionName(context).equals(
          getValueFromSharedPreference(context, "KEY_LAST_REJECT_VERSION")))
        return;
      showScoreDialog(context);
    } else {
      if(!"1".equals(getValueFromSharedPreference(context,
          "KEY_HAS_APPOINT_OR_BUY_OR_COMMENT"))) return;
      showScoreDialog(context);
    }
  }

  /**
   * The shared AppState flag keeps a second score dialog from opening on top of one already
   * showing; it is set right after show().
   */
  private static void showScoreDialog(Context context) {
    if(!AppState.getInstance(context).isShowingDialog()) {
      ScoreDialog dialog = new ScoreDialog(context, R.style.MyDialog);
      dialog.show();
      AppState.getInstance(context).setShowingDialog(true);
    }
  }

  /**
   * The instant 48 hours before now, in milliseconds.
   */
  private static long getTwoDaysAgoMillis() {
    return System.currentTimeMillis() - 48 * 3600000l;
  }

  /**
   * A past or current reminder reads "已过期". More than a day left shows whole days, truncated, so
   * 30 hours gives "剩1天". Anything else shows whole hours, so under one hour reads "剩0小时".
   */
  public static String getRemindTime(long reminder) {
    String remindTimeText;
    long now = System.currentTimeMillis();
    if(reminder <= now) {
      remindTimeText = "已过期";
    } else {
      long remindTime = reminder - now;
      long oneDay = 24 * 3600000l;
      if(remindTime > oneDay) {
        remindTimeText = "剩" + (remindTime / oneDay) + "天";
      } else {
        remindTimeText = "剩" + (remindTime / (3600000l)) + "小时";
      }
    }

    return remindTimeText;
  }

  /**
   * Below 10000 the plain number is returned. Otherwise it shows ten-thousands with one decimal,
   * so 12345 gives "1.2万".
   */
  public static String getCount(int personCount) {
    String countMsg = "";
    if(personCount < 10000) {
      countMsg += personCount;
    } else {
      float fw = ((float)personCount) / 10000;
      countMsg += (String.format("%.1f", fw) + "万");
    }
    return countMsg;
  }

  /**
   * Zero yields an empty builder. Otherwise the color span covers only the count and not the
   * four-character suffix "人感兴趣": for 12345 the text "1.2万人感兴趣" is colored over 0..4, which is
   * "1.2万".
   */
  public static SpannableStringBuilder getStyleString(int personCount) {
    SpannableStringBuilder builder = null;

    if(personCount == 0) {
      builder = new SpannableStringBuilder();
    } else {
      String countMsg = getCount(personCount);
      countMsg += "人感兴趣";
      builder = new SpannableStringBuilder(countMsg);
      ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xfffa952f);
      builder.setSpan(foregroundColorSpan, 0, countMsg.length() - 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    return builder;
  }

  /**
   * Clears the container, then adds one inflated item_label view per matching AuthInfo, with the
   * icon chosen from label ids 1, 4, 7 and 8.
   */
  public static void addLabels(ViewGroup container, ArrayList<AuthInfo> authInfoList) {
    LabelIconMap iconMap = new LabelIconMap();
    ArrayList<Integer> iconResIdList;
    container.removeAllViews();
    iconResIdList = collectLabelIcons(authInfoList, iconMap, new int[]{1, 4, 7, 8});
    for(int iconResId : iconResIdList) {
      View collectLabel = LayoutInflater.from(container.getContext()).inflate(R.layout.item_label,
          null);
      collectLabel.findViewById(R.id.label).setBackgroundResource(iconResId);
      container.addView(collectLabel);
    }
  }

  public static void addSchoolOnlyLabels(ViewGroup container, ArrayList<AuthInfo> authInfoList) {
    SingleLabelIconMap iconMap = new SingleLabelIconMap();
    ArrayList<Integer> iconResIdList;
    container.removeAllViews();
    iconResIdList = collectLabelIcons(authInfoList, iconMap,
        new int[]{1});
    for(int iconResId : iconResIdList) {
      View collectLabel = LayoutInflater.from(container.getContext()).inflate(R.layout.item_label,
          null);
      collectLabel.findViewById(R.id.label).setBackgroundResource(iconResId);
      container.addView(collectLabel);
    }
  }

  public static void addSchoolOnlyLabels(TextView tv, String schoolName,
      ArrayList<AuthInfo> authInfoList) {
    ClassDetailIconMap iconMap = new ClassDetailIconMap();
    ArrayList<Integer> iconResIdList;
    iconResIdList = collectLabelIcons(authInfoList, iconMap,
        new int[]{1});
    setLabelSpans(tv, schoolName, iconResIdList);
  }

  public static void addCourseOnlyLabels(ViewGroup container, ArrayList<AuthInfo> authInfoList) {
    PartialLabelIconMap iconMap = new PartialLabelIconMap();
    ArrayList<Integer> iconResIdList;
    container.removeAllViews();
    iconResIdList = collectLabelIcons(authInfoList, iconMap,
        new int[]{4, 7});
    for(int iconResId : iconResIdList) {
      View collectLabel = LayoutInflater.from(container.getContext()).inflate(R.layout.item_label,
          null);
      collectLabel.findViewById(R.id.label).setBackgroundResource(iconResId);
      container.addView(collectLabel);
    }
  }

  /**
   * 收集标签
   *
   * @param authInfoList
   *          所有的标签列表
   * @param allIcons
   *          所有的标签对应的图标
   * @param targetIds
   *          需要显示的标签
   * @return ArrayList<Integer>
   */
  private static ArrayList<Integer> collectLabelIcons(ArrayList<AuthInfo> authInfoList,
      HashMap<Integer, Integer> allIcons, int[] targetIds) {
    // Icons follow the order of authInfoList, not of targetIds. An AuthInfo repeated in the list
    // adds its icon again.
    ArrayList<Integer> arrayList = new ArrayList<Integer>();
    if(authInfoList != null) {
      for(AuthInfo authInfo : authInfoList) {
        for(int id : targetIds) {
          if(authInfo.getId() == id) {
            arrayList.add(allIcons.get(id));
            break;
          }
        }
      }
    }
    return arrayList;
  }

  private static void setLabelSpans(TextView tv, String text, ArrayList<Integer> array) {
    int imageCount = array == null ? 0 : array.size();
    tv.setText("");
    tv.append(new SpannableString(text));
    if(imageCount == 0) return;

    SpannableString spanString = new SpannableString(String.valueOf(new char[imageCount]));
    for(int index = 0; index < array.size(); index++) {

      int resId = array.get(index);

      Drawable drawable = tv.getResources().getDrawable(resId);
      drawable.setBounds(5, 0, drawable.getIntrinsicWidth() + 5, drawable.getIntrinsicHeight() + 0);// 设置显示图像的位置
      CenteredImageSpan span = new CenteredImageSpan(drawable);
      spanString.setSpan(span, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    tv.append(spanString);
  }

  /**
   * Always shows the discount price in large red text. When it differs from the cost price, a
   * small grey "￥" and the struck-through cost follow. For example cost 200 and discount 150 give
   * "￥150元￥200元", with "200元" struck out.
   */
  public static void setPriceText(TextView priceText, Product p) {
    Context context = priceText.getContext();
    int costPrice = p.getCostPrice();
    int discountPrice = p.getDiscountPrice();
    boolean hasDiscount = discountPrice != costPrice;
    priceText.setText("");

    SpannableString dicountPriceSpanText = new SpannableString("￥" + discountPrice + "元");
    int color = context.getResources().getColor(R.color.yx_red_font);
    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(context.getResources()
        .getDimensionPixelSize(R.dimen.yx_font_2));
    dicountPriceSpanText.setSpan(new ForegroundColorSpan(color), 0, dicountPriceSpanText.length(),
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    dicountPriceSpanText.setSpan(absoluteSizeSpan, 0, dicountPriceSpanText.length(),
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    priceText.append(dicountPriceSpanText);
    if(hasDiscount) {
      SpannableString unimportant = new SpannableString("￥");
      color = context.getResources().getColor(R.color.yx_grey_a2);
      absoluteSizeSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(
          R.dimen.yx_font_1));
      unimportant.setSpan(new ForegroundColorSpan(color), 0, unimportant.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      unimportant.setSpan(absoluteSizeSpan, 0, unimportant.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      priceText.append(unimportant);

      SpannableString sourcePriceSpanText = new SpannableString(costPrice + "元");
      color = context.getResources().getColor(R.color.yx_grey_a2);
      absoluteSizeSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(
          R.dimen.yx_font_1));
      sourcePriceSpanText.setSpan(new StrikethroughSpan(), 0, sourcePriceSpanText.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      sourcePriceSpanText.setSpan(new ForegroundColorSpan(color), 0, sourcePriceSpanText.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      sourcePriceSpanText.setSpan(absoluteSizeSpan, 0, sourcePriceSpanText.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      priceText.append(sourcePriceSpanText);
    }
  }

  /**
   * Stores the session fields that isLogin and isReadyForLogin later read, then hands the kid info
   * to KidInfoHelper.
   */
  public static void writeUserLoginResponseToSharedPreference(Context context, UserSession session) {
    writeToSharePreference(context, "KEY_PHONE_NUM",
        session.getPhoneNumber());
    writeToSharePreference(context, "KEY_SESSION_KEY",
        session.getSessionKey());
    writeToSharePreference(context, "KEY_SID", session.getSid());
    writeToSharePreference(context, "KEY_UID", session.getuId());
    writeToSharePreference(context, "KEY_PHONE_PASSWORD",
        session.getUserPassword());
    KidInfoHelper.setUserKidInfo(context, session.getKidInfo());
  }

  public static String[] parseSchema(String decodedSchema) {

    String[] params = null;
    if(!ViewUtils.isEmpty(decodedSchema)) {
      // 去掉 duoxueapp://data/ 前缀后，剩余部分须正好按 / 分成两段
      String paramsString = decodedSchema.substring("duoxueapp://data/".length());
      if(!ViewUtils.isEmpty(paramsString)) {
        String[] paramsArray = paramsString.split("/");
        if(paramsArray != null && paramsArray.length == 2) {
          params = paramsArray;
        }
      }
    }
    return params;

  }

  /**
   * 尝试关闭Gps closeGps
   */
  public static void tryCloseGps(Context context) {
    // Acts only on a started client: it switches the GPS option off on the client's option object,
    // then stops the client.
    LocationClient locationClient = AppState.getInstance(context).getLocationClient();
    if(null != locationClient && locationClient.isStarted()) {
      locationClient.getLocOption().setOpenGps(false);
      locationClient.stop();
    }
  }

  /**
   * A negative birth year or month means the birthday is unknown, so the stored age is used.
   * Otherwise under 12 months shows "n月" and older shows whole years.
   */
  public static String getAgeDesc(KidInfo kidInfo) {
    if(kidInfo.getKidsBirthMonth() < 0 || kidInfo.getKidsBirthYear() < 0) {
      return kidInfo.getKidsAge() + "岁";
    } else {
      int months = getMonthCount(kidInfo);
      if(months < 12) {
        return months + "月";
      } else {
        return months / 12 + "岁";
      }
    }
  }

  /**
   * Calendar.MONTH is 0-based, so the +1 makes it comparable with the 1-based birth month.
   * Example: current month 3 of year Y against a birth month 5 of year Y-1 gives (12Y+3) -
   * (12Y-12+5) = 10.
   */
  public static int getMonthCount(KidInfo kidInfo) {
    Calendar calendar = Calendar.getInstance();// 获得一个日历的实例
    calendar.setTimeInMillis(System.currentTimeMillis());
    int curYear = calendar.get(Calendar.YEAR);
    int curMonth = calendar.get(Calendar.MONTH) + 1;
    return (curYear * 12 + curMonth)
        - (kidInfo.getKidsBirthYear() * 12 + kidInfo.getKidsBirthMonth());
  }

  /**
   * Same month arithmetic as getMonthCount, returning whole years with the remainder truncated.
   */
  public static int getOlderYear(int year, int month) {
    Calendar calendar = Calendar.getInstance();// 获得一个日历的实例
    calendar.setTimeInMillis(System.currentTimeMillis());
    int curYear = calendar.get(Calendar.YEAR);
    int curMonth = calendar.get(Calendar.MONTH) + 1;
    int months = (curYear * 12 + curMonth) - (year * 12 + month);
    return months / 12;
  }

  /**
   * 判断首次注册用户 isFirstTimeUserReg
   */
  public static boolean isFirstTimeUserReg(Context context) {
    // The first call finds "" (the value for a missing key), stores "false" and returns true;
    // every later call returns false.
    String value = getValueFromSharedPreference(context, "KEY_FIRST_TIME_USER_REG");
    if(value.startsWith("false")) {
      return false;
    } else {
      writeToSharePreference(context, "KEY_FIRST_TIME_USER_REG", "false");
      return true;
    }
  }

  /**
   * 添加app打开次数 addAppOpenTime
   */
  public static void addAppOpenTime(Context context) {
    // Reads, increments and writes under two separate lock acquisitions, so the increment as a
    // whole is not atomic.
    writeToSharePreference(context, "KEY_OPEN_APP_TIMES",
        "" + (getAppOpenTimes(context) + 1));
  }

  /**
   * An empty or non-numeric stored value counts as 0.
   */
  private static int getAppOpenTimes(Context context) {
    String value = getValueFromSharedPreference(context, "KEY_OPEN_APP_TIMES");
    int times = 0;
    try {
      times = Integer.valueOf(value);
    } catch(Exception e) {

    }
    return times;
  }

  /**
   * 获取app打开次数 getAppOpenTime
   *
   * @return int
   */
  public static int getAppOpenTime(Context context) {

    // Same value as getAppOpenTimes.
    return getAppOpenTimes(context);
  }

  /**
   * 重置app打开次数 resetAppOpenTime
   */
  public static void resetAppOpenTime(Context context) {

    // Stores "0", which getAppOpenTimes parses back as zero.
    writeToSharePreference(context, "KEY_OPEN_APP_TIMES", "0");
  }
}
