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
	private boolean checkEnvironment(Context context)
			throws PushException {
		String appKey = PushUtil2.getMetaDataByKey(context, "appkey");
		if ((appKey == null) || (appKey.length() <= 0)) {//检测是否配置了appkey
			throw new PushException("请确认您AndroidManifest.xml内部是否成功配置appkey");
		}

		if ((!checkReceivers(context))//检测接受器是否配置了
				|| (!checkPermissions(context))){//检测权限是否配置了
			return false;
		}

		boolean nativeLibLoaded = Client.isNativeLibLoaded();//判断动态库是否加载
		if (!nativeLibLoaded)
			throw new PushException("请确认您的armeabi/liblptcpjin.so文件是否存在,位置是否正确");
		if ((!nativeLibLoaded) || (!checkServices(context))) {//检测动态库是否加载了和检测service标签是否配置了
			return false;
		}

		return true;
	}

	private static boolean checkServices(Context context)//服务的检测
	{
		PackageManager packageManager = context.getPackageManager();
		try {
			// GET_SERVICES is needed so that services is filled in.
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SERVICES);
			ServiceInfo[] services = packageInfo.services;
			HashMap labels = new HashMap();

			for (int i = 0; i < REQUIRED_SERVICES.length; i++)//把我们定义的service标签的一些属性塞进一个hashmap操作
			{
				String[] parts = REQUIRED_SERVICES[i].split("#");
				labels.put(parts[0], parts[1]);
			}

			// Only the first missing entry is reported, and HashMap iteration order decides which
			// one.
			if ((services == null) || (services.length == 0)) {
				Iterator iterator = labels.keySet().iterator();
				if (iterator.hasNext()) {
					String str = (String) iterator.next();
					throw new PushException("缺少" + (String) labels.get(str) + "["
							+ str + "]");
				}
				return false;
			}

			for (int k = 0; k < services.length; k++)//把取到你配置的service属性从hashmap中删除
			{
				labels.remove(services[k].name);
			}
			//剩下的即为缺少的服务
			if (labels.size() > 0) {
				Iterator iterator = labels.keySet().iterator();
				if (iterator.hasNext()) {
					String name = (String) iterator.next();
					throw new PushException("缺少" + (String) labels.get(name) + "["
							+ name + "]");
				}

				return false;
			}
		} catch (PushException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private static boolean checkReceivers(Context context)//检测广播接受器函数
	{
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);//拿到包信息
			ActivityInfo[] receivers = packageInfo.receivers;//拿到接受器的集合

			HashMap labels = new HashMap();

			for (int i = 0; i < REQUIRED_RECEIVERS.length; i++)//遍历数组
			{
				String[] parts = REQUIRED_RECEIVERS[i].split("#");
				labels.put(parts[0], parts[1]);
			}

			if ((receivers == null)
					|| (receivers.length == 0)) {
				Iterator iterator = labels.keySet().iterator();
				if (iterator.hasNext()) {
					String str = (String) iterator.next();
					throw new PushException("缺少" + (String) labels.get(str) + "["
							+ str + "]");
				}
			} else {
				for (int j = 0; j < receivers.length; j++) {
					labels.remove(receivers[j].name);//删除已配置的接收器，剩下的即为缺少的
				}

				if (labels.size() > 0) {
					Iterator iterator = labels.keySet().iterator();
					if (iterator.hasNext()) {
						String str = (String) iterator.next();
						throw new PushException("缺少"
								+ (String) labels.get(str) + "[" + str + "]");
					}
				}
			}
		} catch (PushException e) {
			// A missing receiver is printed and becomes false instead of reaching the caller.
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	private static boolean checkPermissions(Context context)
			throws PushException {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			HashMap labels = new HashMap();

			for (String entry : REQUIRED_PERMISSIONS)
			{
				String[] parts = entry.split("#");
				labels.put(parts[0], parts[1]);
			}

			if ((permissions == null) || (permissions.length == 0)) {
				Iterator iterator = labels.keySet().iterator();
				if (iterator.hasNext()) {
					String str = (String) iterator.next();
					// A Toast needs a Looper on the calling thread, so
					// connect must be called from such a thread.
					Toast.makeText(context,
							"缺少" + (String) labels.get(str) + "[" + str + "]",
							Toast.LENGTH_LONG).show();
					// Unlike checkReceivers, this PushException propagates out of connect.
					throw new PushException("缺少"
							+ (String) labels.get(str) + "[" + str + "]");
				}
				return false;
			} else {
				int k = permissions.length;
				for (int j = 0; j < k; j++)
					labels.remove(permissions[j]);

				if (labels.size() > 0) {
					Iterator iterator = labels.keySet().iterator();
					if (iterator.hasNext()) {
						String str = (String) iterator.next();
						Toast.makeText(
								context,
								"缺少" + (String) labels.get(str) + "[" + str + "]",
								Toast.LENGTH_LONG).show();
						throw new PushException("缺少"
								+ (String) labels.get(str) + "[" + str + "]");
					}

					return false;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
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
		double lng = Double.parseDouble(longitude);
		double lat = Double.parseDouble(latitude);
		// Both values must be strictly above zero, so inputs like "0" or "-33.9" are rejected.
		if (lng > 0 && lat > 0) {
			String userId = PushUtil.getString2(context, "USERID_MESSAGE");
			int length = userId.length();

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

	public void clearTags(Context context) {
		Intent intent = new Intent(context, PushService.class);
		Bundle data = new Bundle();
		data.putString("action", AppConstants.ACTION_REMOVE_TAGS);
		data.putString("tags", "");
		intent.putExtras(data);
		context.startService(intent);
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
		boolean started = false;

		// 设置用户是否在操作开始连接
		AppConstants.IS_START_CONNECT = true;

		boolean environmentOk = checkEnvironment(context);
		if (!environmentOk)
			return started;
		boolean nativeLibLoaded = Client.isNativeLibLoaded();
		if (!nativeLibLoaded) {
			return started;
		}
		// This overload always turns on automatic reconnect; the two-argument form lets the caller
		// choose.
		AppConstants.isReAutoConnect = true;
		started = true;

		Intent intent = new Intent(context, PushService.class);
		context.startService(intent);
		return started;
	}

	/**
	 * Runs the same checks as connect(Context) and returns false without starting the service when
	 * one fails.
	 */
	public boolean connect(Context context, boolean isReAutoConnect)
			throws PushException {
		boolean flag = true;
		boolean showLog = AppConstants.IS_SHOW_LOG;
		Logger.info("Service", "[ZYpushInterface] checkAndroidManifest.xml");
		AppConstants.IS_START_CONNECT = true;
		boolean environmentOk = checkEnvironment(context);
		if (!environmentOk)
			flag = false;
		else {
			boolean nativeLibLoaded = Client.isNativeLibLoaded();
			if (!nativeLibLoaded)
				flag = false;
			else {
				AppConstants.isReAutoConnect = isReAutoConnect;
				
				context.startService(new Intent(context,
						PushService.class));
			}
		}
		return flag;
	}

	public String getDeviceId(Context context) {
		return PushUtil2.getIMEI(context);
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

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (flag) {
				if (isOpen) {
					boolean showLog = AppConstants.IS_SHOW_LOG;
					Logger.info("Service", "[ZYPushInterface] 开启智能提醒...");
				} else {
					boolean showLog = AppConstants.IS_SHOW_LOG;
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
				Intent intent = new Intent(context, PushService.class);
				Bundle data = new Bundle();
				data.putString("action", AppConstants.IS_OPEN_REMIND_ACTION);
				// This is true both when opening and when closing; the isOpen choice is kept only
				// in the saved JSON.
				data.putBoolean("open", true);
				intent.putExtras(data);
				context.startService(intent);
				result = true;
				Logger.debug("智能提醒", "PushManager-------218------->" + remindJson.toString());
				result = true;
			} else {
				Logger.warn("Service", "[ZYPushInterface] 开启智能提醒参数不合格...");
			}
		} catch (Exception e) {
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
			Intent intent = new Intent(context,
					PushService.class);
			Bundle data = new Bundle();
			data.putString("action", "STOPMESSAGE");
			intent.putExtras(data);
			context.startService(intent);
		} else {
			Intent intent = new Intent(context,
					PushService.class);
			Bundle data = new Bundle();
			data.putString("action", "STARTMESSAGE");
			intent.putExtras(data);
			context.startService(intent);
		}
	}

	public void setLogDisplay(boolean show) {
		if (show) {
			Logger.info("Service", "[ZYPushInterface] 显示调试日志...");
		} else {
			Logger.info("Service", "[ZYPushInterface] 不显示调试日志...");
		}
		AppConstants.IS_SHOW_LOG = show;
	}

	public void setNotificationIcon(Context context, int iconId) {
		PushUtil.saveInt(context, AppConstants.NOTIFICATION_ICON_NAME, iconId);
	}

	public void setPushReceviceTime(Context context, String days, String startTime, String endTime) {
		// Stored as given, with no validation of days or hours.
		PushUtil.saveStringStore(context, AppConstants.PUSH_DAYS, days);
		PushUtil.saveStringStore(context, AppConstants.PUSH_START_TIME, startTime);
		PushUtil.saveStringStore(context, AppConstants.PUSH_END_TIME, endTime);
		Logger.info("Log", "[ZYPushInterface] 设置推送接收时间成功...");
	}

	/**
	 * Elements must be Strings; any other type throws ClassCastException.
	 */
	public void setTags(Context context, List tagList) {
		tagsValid = true;
		// With more than 100 tags, only a warning is logged and nothing is sent.
		if (tagList.size() <= 100) {
			this.tags = "";
			this.invalidTags = "";
			String joined = "";
			for (int i = 0; i < tagList.size(); i++) {
				// The 40-character limit is checked on the trimmed raw text before URL encoding,
				// unlike the alias limit.
				if (((String) tagList.get(i)).trim().length() > 40) {
					tagsValid = false;
					this.invalidTags = (this.invalidTags
							+ ((String) tagList.get(i)).trim() + ",");
				}
				// All three branches give the same result: trimmed tags joined by commas with no
				// trailing comma, e.g. ["a ", " b", "c"] gives "a,b,c".
				if (tagList.size() == 1) {
					joined = joined + ((String) tagList.get(i)).trim();
				} else if (tagList.size() == 2) {
					if (i == 0) {
						joined = joined + ((String) tagList.get(i)).trim() + ",";
					} else {
						joined = joined + ((String) tagList.get(i)).trim();
					}

				} else if (tagList.size() > 2) {
					if (tagList.size() - 1 == i) {
						joined = joined + ((String) tagList.get(i)).trim();
					} else {
						joined = joined + ((String) tagList.get(i)).trim() + ",";
					}
				}
			}
			this.tags = joined;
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
			Intent intent = new Intent(context, PushService.class);
			Bundle data = new Bundle();
			data.putString("action", AppConstants.ACTION_SET_TAGS);
			data.putString("tags", encodedTags);
			intent.putExtras(data);
			context.startService(intent);
			return;
		}

		Logger.warn("Log", "[ZYPushInterface] 最多可以设置100个标签...");
	}
}
