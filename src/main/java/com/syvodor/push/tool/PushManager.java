package com.syvodor.push.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.syvodor.push.broadcast.ActionBroadcast;
import com.syvodor.push.exception.PushException;
import com.syvodor.push.service.PushService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
	private static PushManager instance;
	private String tags;
	private String invalidTags;
	private static boolean tagsValid = true;
	/**
	 * Each entry is "className#label"; the checks split on '#', keying by class name and showing
	 * the label in the error text.
	 */
	private static final String[] REQUIRED_SERVICES = { "com.syvodor.push.service.PushService#推送服务", "com.syvodor.push.providers.downloads.DownloadService#推送下载服务"};
	private static final String[] REQUIRED_PERMISSIONS = {
		"android.permission.INTERNET#网络访问权限",
			"android.permission.READ_PHONE_STATE#获取手机IMEI权限",
			"android.permission.ACCESS_NETWORK_STATE#获取网络状态权限",
			"com.zypush.permission.ACCESS_DOWNLOAD_MANAGER#自定义权限",
			"android.permission.SYSTEM_ALERT_WINDOW#悬浮窗体权限",
			"android.permission.GET_TASKS#当前任务权限",
		"android.permission.WAKE_LOCK#唤醒权限"};

	private static final String[] REQUIRED_RECEIVERS = {
			"com.syvodor.push.receiver.CheckConnectRecevier#心跳广播接收器",
			"com.syvodor.push.receiver.NetworkReceiver#网络改变广播接收器",
			"com.syvodor.push.providers.downloads.DownloadReceiver#下载广播接收器"};

	public PushManager() {
		this.tags = "";
		this.invalidTags = "";
	}

	/**
	 * Throws when the appkey meta-data is absent or empty, or the native library is not loaded;
	 * returns false when a receiver, permission or service check returns false.
	 */
	private boolean checkEnvironment(Context paramContext)
			throws PushException {
		String str = PushUtil2.getMetaDataByKey(paramContext, "appkey");
		if ((str == null) || (str.length() <= 0)) {//检测是否配置了appkey
			throw new PushException("请确认您AndroidManifest.xml内部是否成功配置appkey");
		}

		if ((!checkReceivers(paramContext))//检测接受器是否配置了
				|| (!checkPermissions(paramContext))){//检测权限是否配置了
			return false;
		}

		boolean bool = Client.isNativeLibLoaded();//判断动态库是否加载
		if (!bool)
			throw new PushException("请确认您的armeabi/liblptcpjin.so文件是否存在,位置是否正确");
		if ((!bool) || (!checkServices(paramContext))) {//检测动态库是否加载了和检测service标签是否配置了
			return false;
		}

		return true;
	}

	private static boolean checkServices(Context paramContext)//服务的检测
	{
		PackageManager localPackageManager = paramContext.getPackageManager();
		try {
			// Flag 4 is PackageManager.GET_SERVICES, needed so that services is filled in.
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
					paramContext.getPackageName(), 4);
			ServiceInfo[] arrayOfServiceInfo = localPackageInfo.services;
			HashMap localHashMap = new HashMap();

			for (int i = 0; i < REQUIRED_SERVICES.length; i++)//把我们定义的service标签的一些属性塞进一个hashmap操作
			{
				String[] arrayOfString = REQUIRED_SERVICES[i].split("#");
				localHashMap.put(arrayOfString[0], arrayOfString[1]);
			}

			// Only the first missing entry is reported, and HashMap iteration order decides which
			// one.
			if ((arrayOfServiceInfo == null) || (arrayOfServiceInfo.length == 0)) {
				Iterator localIterator2 = localHashMap.keySet().iterator();
				if (localIterator2.hasNext()) {
					String str = (String) localIterator2.next();
					throw new PushException("缺少" + (String) localHashMap.get(str) + "["
							+ str + "]");
				}
				return false;
			}

			for (int k = 0; k < arrayOfServiceInfo.length; k++)//把取到你配置的service属性从hashmap中删除
			{
				localHashMap.remove(arrayOfServiceInfo[k].name);
			}
			//剩下的即为缺少的服务
			if (localHashMap.size() > 0) {
				Iterator localIterator1 = localHashMap.keySet().iterator();
				if (localIterator1.hasNext()) {
					String name = (String) localIterator1.next();
					throw new PushException("缺少" + (String) localHashMap.get(name) + "["
							+ name + "]");
				}

				return false;
			}
		} catch (PushException localPushException) {
			localPushException.printStackTrace();
			return false;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return true;
	}

	private static boolean checkReceivers(Context paramContext)//检测广播接受器函数
	{
		try {
			// Flag 2 is PackageManager.GET_RECEIVERS.
			PackageInfo localPackageInfo = paramContext.getPackageManager()
					.getPackageInfo(paramContext.getPackageName(), 2);//拿到包信息
			ActivityInfo[] arrayOfActivityInfo = localPackageInfo.receivers;//拿到接受器的集合

			HashMap localHashMap = new HashMap();

			for (int i = 0; i < REQUIRED_RECEIVERS.length; i++)//遍历数组
			{
				String[] arrayOfString = REQUIRED_RECEIVERS[i].split("#");
				localHashMap.put(arrayOfString[0], arrayOfString[1]);
			}

			if ((arrayOfActivityInfo == null)
					|| (arrayOfActivityInfo.length == 0)) {
				Iterator localIterator2 = localHashMap.keySet().iterator();
				if (localIterator2.hasNext()) {
					String str = (String) localIterator2.next();
					throw new PushException("缺少" + (String) localHashMap.get(str) + "["
							+ str + "]");
				}
			} else {
				for (int j = 0; j < arrayOfActivityInfo.length; j++) {
					localHashMap.remove(arrayOfActivityInfo[j].name);//删除已配置的接收器，剩下的即为缺少的
				}

				if (localHashMap.size() > 0) {
					Iterator localIterator1 = localHashMap.keySet().iterator();
					if (localIterator1.hasNext()) {
						String str = (String) localIterator1.next();
						throw new PushException("缺少"
								+ (String) localHashMap.get(str) + "[" + str + "]");
					}
				}
			}
		} catch (PushException localPushException) {
			// A missing receiver is printed and becomes false instead of reaching the caller.
			localPushException.printStackTrace();
			return false;
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		return true;
	}

	private static boolean checkPermissions(Context paramContext)
			throws PushException {
		try {
			// Flag 4096 is PackageManager.GET_PERMISSIONS.
			PackageInfo localPackageInfo = paramContext.getPackageManager()
					.getPackageInfo(paramContext.getPackageName(), 4096);
			String[] arrayOfString1 = localPackageInfo.requestedPermissions;
			HashMap localHashMap = new HashMap();

			for (String str2 : REQUIRED_PERMISSIONS)
			{
				String[] arrayOfString2 = str2.split("#");
				localHashMap.put(arrayOfString2[0], arrayOfString2[1]);
			}

			if ((arrayOfString1 == null) || (arrayOfString1.length == 0)) {
				Iterator localIterator2 = localHashMap.keySet().iterator();
				if (localIterator2.hasNext()) {
					String str = (String) localIterator2.next();
					// Duration 1 is LENGTH_LONG. A Toast needs a Looper on the calling thread, so
					// connect must be called from such a thread.
					Toast.makeText(paramContext,
							"缺少" + (String) localHashMap.get(str) + "[" + str + "]",
							1).show();
					// Unlike checkReceivers, this PushException propagates out of connect.
					throw new PushException("缺少"
							+ (String) localHashMap.get(str) + "[" + str + "]");
				}
				return false;
			} else {
				int k = arrayOfString1.length;
				for (int j = 0; j < k; j++)
					localHashMap.remove(arrayOfString1[j]);

				if (localHashMap.size() > 0) {
					Iterator localIterator1 = localHashMap.keySet().iterator();
					if (localIterator1.hasNext()) {
						String str = (String) localIterator1.next();
						Toast.makeText(
								paramContext,
								"缺少" + (String) localHashMap.get(str) + "[" + str + "]",
								1).show();
						throw new PushException("缺少"
								+ (String) localHashMap.get(str) + "[" + str + "]");
					}

					return false;
				}
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}

		return true;
	}

	/**
	 * Created lazily without locking; make the first call from a single thread.
	 */
	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * 上传经纬度
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param addrStr
	 *            上传的类型
	 */
	public void UploadGpsMessage(Context context, String longitude,
			String latitude, String addrStr) {
		// Non-numeric text throws NumberFormatException to the caller.
		double jing = Double.parseDouble(longitude);
		double longt = Double.parseDouble(latitude);
		// Both values must be strictly above zero, so inputs like "0" or "-33.9" are rejected.
		if (jing > 0 && longt > 0) {
			String tempStr = PushUtil.getString2(context, "USERID_MESSAGE");
			int length = tempStr.length();

			// An empty stored user id means login has not succeeded yet: nothing is sent and the
			// upload state flag is cleared.
			if (length == 0) {
				Logger.debug("上传经纬度",
						"PushManager-------504---第一次,还未登陆成功>");
				// 第一次，还未登陆成功
				if (AppConstants.IS_FIRST_JINGWEIDU_RUN) {
					AppConstants.IS_FIRST_JINGWEIDU_RUN = false;
				}
				AppConstants.IS_UPLOAD_JINGWEIDU_STATE = false;
			} else {
				Logger.debug("上传经纬度", "PushManager-----510--发送广播，上传经纬度->");
				boolean isAllowUpLoad = PushUtil.getBoolean2(context,
						"NAME_IS_ALLOW_UPLOAD_BOOLEAN");
				if (isAllowUpLoad) {
					// The broadcast goes out only when uploading is allowed and isUploadDue
					// returns true.
					boolean flag = PushUtil.isUploadDue(context);
					if (flag) {
						Bundle data=new Bundle();
						data.putString("longitude", longitude);
						data.putString("latitude", latitude);
						data.putString("type", addrStr);
						ActionBroadcast action=new ActionBroadcast(context, data, AppConstants.getActionLbsPushUpload(context));
						//发送广播
						PushUtil2.sendBroast(action);
					}
				}
			}
		} else {
			Logger.info("Log", "[ZYPushInterface] 经纬度不合格");
		}
	}

	/**
	 * 绑定别名
	 * 
	 * @param context
	 * @param alias
	 *            别名
	 */
	public void bindAlias(Context context, String alias) {
		try {
			alias = URLEncoder.encode(alias, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The limit applies to the encoded text. A three-byte UTF-8 character becomes nine
		// characters, such as "%E4%B8%AD", so four fit (36) and five (45) are rejected.
		if (alias.length() > 40) {
			Logger.warn("Log", "[ZYPushInterface] 别名的最大长度不得超过40个字节...");
			return;
		}
		Intent intent = new Intent(context, PushService.class);
		Bundle data = new Bundle();
		data.putString("action", "ACTION_BINDALAIS");
		data.putString("alias", alias);
		intent.putExtras(data);
		context.startService(intent);
	}

	public void clearAlias(Context context) {
		// The alias sent for clearing is always the empty string.
		String alias = "";
		try {
			alias = URLEncoder.encode(alias, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (alias.length() > 40) {
			Logger.warn("Log", "[ZYPushInterface] 别名的最大长度不得超过40个字节...");
			return;
		}
		Intent intent = new Intent(context, PushService.class);
		Bundle data = new Bundle();
		data.putString("action", "ACTION_CLEANALAIS");
		data.putString("alias", alias);
		intent.putExtras(data);
		context.startService(intent);

	}

	public void clearTags(Context paramContext) {
		Intent localIntent = new Intent(paramContext, PushService.class);
		Bundle localBundle = new Bundle();
		localBundle.putString("action", AppConstants.ACTION_REMOVE_TAGS);
		localBundle.putString("tags", "");
		localIntent.putExtras(localBundle);
		paramContext.startService(localIntent);
	}

	/**
	 * 启动推送服务
	 * 
	 * @param context
	 * @throws PushException
	 *             配置检查不通过时
	 */
	public boolean connect(Context context) throws PushException {
		boolean flag = AppConstants.IS_SHOW_LOG;
		Logger.info("Service", "[ZYpushInterface] checkAndroidManifest.xml");
		boolean bool1 = false;

		// 设置用户是否在操作开始连接
		AppConstants.IS_START_CONNECT = true;

		boolean bool2 = checkEnvironment(context);
		if (!bool2)
			return bool1;
		boolean bool3 = Client.isNativeLibLoaded();
		if (!bool3) {
			return bool1;
		}
		// This overload always turns on automatic reconnect; the two-argument form lets the caller
		// choose.
		AppConstants.isReAutoConnect = true;
		boolean bool4 = true;
		bool1 = bool4;

		Intent localIntent = new Intent(context, PushService.class);
		context.startService(localIntent);
		return bool1;
	}

	/**
	 * Runs the same checks as connect(Context) and returns false without starting the service when
	 * one fails.
	 */
	public boolean connect(Context paramContext, boolean isReAutoConnect)
			throws PushException {
		boolean flag = true;
		boolean bool2 = AppConstants.IS_SHOW_LOG;
		Logger.info("Service", "[ZYpushInterface] checkAndroidManifest.xml");
		AppConstants.IS_START_CONNECT = true;
		boolean bool3 = checkEnvironment(paramContext);
		if (!bool3)
			flag = false;
		else {
			boolean bool4 = Client.isNativeLibLoaded();
			if (!bool4)
				flag = false;
			else {
				AppConstants.isReAutoConnect = isReAutoConnect;
				
				paramContext.startService(new Intent(paramContext,
						PushService.class));
			}
		}
		return flag;
	}

	public String getDeviceId(Context paramContext) {
		return PushUtil2.getIMEI(paramContext);
	}

	/**
	 * 是否允许上传GPS，并设置时间间隔
	 * 
	 * @param context
	 * @param isAllowUpload
	 *            是否允许定时定位
	 * @param time
	 *            上传GPS信息的时间间隔
	 */
	public void isAllowUploadGpsMessage(Context context, boolean isAllowUpload,
			int time) {
		PushUtil.saveBooleanValue(context, "NAME_IS_ALLOW_UPLOAD_BOOLEAN",
				isAllowUpload);
		PushUtil.saveInt(context, "NAME_GPS_TIME_SPACE_INT", time);
	}

	/**
	 * 开启智能提醒
	 * 
	 * @param context
	 * @param isOpen
	 *            是否开启
	 * @param alarmMessage
	 *            提醒内容
	 * @param n
	 *            天数，3到15
	 * @param start
	 *            开始时间，0到23
	 * @param end
	 *            结束时间，0到23
	 * @return 参数是否合格
	 */
	public boolean isOpenRemind(Context context, boolean isOpen,
			String alarmMessage, int n, int start, int end) {
		// Set on entry, whether or not the parameters pass.
		AppConstants.IS_START_ACTIVITY = true;
		// Stays false when an exception is thrown before the service is started.
		boolean result = false;
		try {
			boolean flag = true;
			// Content must be non-null, non-empty and not the text "null" or "NULL". n must be 3
			// to 15, and start and end 0 to 23 inclusive. A start after end, such as 22 to 6, is
			// accepted.
			if (!isOpen && isOpen) {
				flag = false;
			} else if (alarmMessage == null || alarmMessage.equals("null")
					|| alarmMessage.equals("NULL") || !(alarmMessage.length() > 0)) {
				// 提醒内容不合格
				flag = false;
			} else if (!(n >= 3 && n <= 15)) {
				flag = false;
			} else if (!(start >= 0 && start <= 23)) {
				flag = false;
			} else if (!(end >= 0 && end <= 23)) {
				flag = false;
			} else {
				Logger.debug("智能提醒",
						"PushManager------------217--智能提醒，参数合格->");
			}

			String openRemindOld = PushUtil.getStringValue(context,
					AppConstants.OPEN_REMIND_MESSAGE_NAME);
			if (openRemindOld.length() > 0) {
				try {
					JSONObject object = new JSONObject(openRemindOld);
					if (object.has("content")) {
						object.getString("content");
					}
					if (object.has("days")) {
						object.getString("days");
					}

					if (object.has("startTime")) {
						object.getString("startTime");
					}
					if (object.has("endTime")) {
						object.getString("endTime");
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			if (flag) {
				if (isOpen) {
					boolean bool2 = AppConstants.IS_SHOW_LOG;
					Logger.info("Service", "[ZYPushInterface] 开启智能提醒...");
				} else {
					boolean bool2 = AppConstants.IS_SHOW_LOG;
					Logger.info("Service", "[ZYPushInterface] 关闭智能提醒...");
				}
				// Values are stored as strings except isOpen (boolean) and openTime (epoch
				// millis), e.g.
				// {"content":"hi","startTime":"8","endTime":"22","days":"7","isOpen":true,...}.
				JSONObject remindJson = new JSONObject();
				try {
					remindJson.put("content", alarmMessage + "");
					remindJson.put("startTime", start + "");
					remindJson.put("endTime", end + "");
					remindJson.put("days", n + "");// 多少天时间
					remindJson.put("isOpen", isOpen);
					remindJson.put("openTime", System.currentTimeMillis());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 保存到本地
				PushUtil.saveStringStore(context, AppConstants.OPEN_REMIND_MESSAGE_NAME, remindJson.toString());
				Intent localIntent = new Intent(context, PushService.class);
				Bundle localBundle = new Bundle();
				localBundle.putString("action", AppConstants.IS_OPEN_REMIND_ACTION);
				// This is true both when opening and when closing; the isOpen choice is kept only
				// in the saved JSON.
				localBundle.putBoolean("open", true);
				localIntent.putExtras(localBundle);
				context.startService(localIntent);
				result = true;
				Logger.debug("智能提醒", "PushManager-------218------->" + remindJson.toString());
				result = true;
			} else {
				Logger.warn("Service", "[ZYPushInterface] 开启智能提醒参数不合格...");
			}
		} catch (Exception localException) {
		}
		return result;
	}

	/**
	 * 是否在状态栏上显示
	 * 
	 * @param whether
	 *            为true意味着显示消息，否则不显示
	 */
	public void isShowNotificationMessage(boolean whether) {
		// Static flag, so the setting applies to the whole process.
		AppConstants.IS_SHOW_NOTIFICATION_LOG = whether;
	}

	/**
	 * 停止或开始接收消息
	 * 
	 * @param context
	 * @param isStopMsg
	 *            为true时停止，否则开始
	 */
	public void isStopMessage(Context context, boolean isStopMsg) {
		if (isStopMsg) {
			Intent localIntent2 = new Intent(context,
					PushService.class);
			Bundle localBundle2 = new Bundle();
			localBundle2.putString("action", "STOPMESSAGE");
			localIntent2.putExtras(localBundle2);
			context.startService(localIntent2);
		} else {
			Intent localIntent1 = new Intent(context,
					PushService.class);
			Bundle localBundle1 = new Bundle();
			localBundle1.putString("action", "STARTMESSAGE");
			localIntent1.putExtras(localBundle1);
			context.startService(localIntent1);
		}
	}

	public void setLogDisplay(boolean bool) {
		if (bool) {
			Logger.info("Service", "[ZYPushInterface] 显示调试日志...");
		} else {
			Logger.info("Service", "[ZYPushInterface] 不显示调试日志...");
		}
		AppConstants.IS_SHOW_LOG = bool;
	}

	public void setNotificationIcon(Context paramContext, int paramInt) {
		PushUtil.saveInt(paramContext, AppConstants.NOTIFICATION_ICON_NAME, paramInt);
	}

	public void setPushReceviceTime(Context paramContext, String paramString1, String paramString2, String paramString3) {
		// Stored as given, with no validation of days or hours.
		PushUtil.saveStringStore(paramContext, AppConstants.PUSH_DAYS, paramString1);
		PushUtil.saveStringStore(paramContext, AppConstants.PUSH_START_TIME, paramString2);
		PushUtil.saveStringStore(paramContext, AppConstants.PUSH_END_TIME, paramString3);
		Logger.info("Log", "[ZYPushInterface] 设置推送接收时间成功...");
	}

	/**
	 * Elements must be Strings; any other type throws ClassCastException.
	 */
	public void setTags(Context paramContext, List paramList) {
		tagsValid = true;
		// With more than 100 tags, only a warning is logged and nothing is sent.
		if (paramList.size() <= 100) {
			this.tags = "";
			this.invalidTags = "";
			String str = "";
			for (int i = 0; i < paramList.size(); i++) {
				// The 40-character limit is checked on the trimmed raw text before URL encoding,
				// unlike the alias limit.
				if (((String) paramList.get(i)).trim().length() > 40) {
					tagsValid = false;
					this.invalidTags = (this.invalidTags
							+ ((String) paramList.get(i)).trim() + ",");
				}
				// All three branches give the same result: trimmed tags joined by commas with no
				// trailing comma, e.g. ["a ", " b", "c"] gives "a,b,c".
				if (paramList.size() == 1) {
					str = str + ((String) paramList.get(i)).trim();
				} else if (paramList.size() == 2) {
					if (i == 0) {
						str = str + ((String) paramList.get(i)).trim() + ",";
					} else {
						str = str + ((String) paramList.get(i)).trim();
					}

				} else if (paramList.size() > 2) {
					if (paramList.size() - 1 == i) {
						str = str + ((String) paramList.get(i)).trim();
					} else {
						str = str + ((String) paramList.get(i)).trim() + ",";
					}
				}
			}
			this.tags = str;
			Logger.warn("Log", "标签的组装------------------->" + this.tags);
			String encodedTags = this.tags;
			// An empty list produces an empty string and stops here.
			if (encodedTags.length() == 0) {
				Logger.info("Service", "[ZYPushInterface] 标签不能为空...");
				return;
			}

			if (!tagsValid) {
				Logger.warn("Log", "[ZYPushInterface] 单个标签的最小长度为1，最大长度为40...");
				Logger.warn("Log", "[ZYPushInterface] 不合格的标签: " + this.invalidTags);
				return;
			}
			try {
				Logger.debug("Log", "标签的长度为----------->" + encodedTags.split(",").length);

				// The whole joined string is encoded, so the commas become %2C: "a,b" is sent as
				// "a%2Cb".
				encodedTags = URLEncoder.encode(encodedTags, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent localIntent = new Intent(paramContext, PushService.class);
			Bundle localBundle = new Bundle();
			localBundle.putString("action", AppConstants.ACTION_SET_TAGS);
			localBundle.putString("tags", encodedTags);
			localIntent.putExtras(localBundle);
			paramContext.startService(localIntent);
			return;
		}

		Logger.warn("Log", "[ZYPushInterface] 最多可以设置100个标签...");
	}
}
