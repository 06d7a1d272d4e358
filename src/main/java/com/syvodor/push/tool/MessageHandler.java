/*
 * Handles one server push message per instance: the constructor passes the MessageBean to
 * handleMessage, which branches on its command string. Login replies ("ls" for the main service,
 * "bs" for an assistant) reset shared static flags in AppConstants and PushClient, restart alarms,
 * update the serviceData.temp store and register a broadcast receiver. "bds" adds partner package
 * codes to the in-memory PartnerInfo. Alias and tag replies are passed on to the app as
 * broadcasts. For "s", the message type decides between a custom broadcast and showNotification.
 * showNotification builds a tap action, picks icons, fills the app's own push_notification layout
 * and posts the notification under a random id.
 */
package com.syvodor.push.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.syvodor.push.bean.BroadcastMessage;
import com.syvodor.push.bean.MessageBean;
import com.syvodor.push.bean.NotificationInfo;
import com.syvodor.push.bean.PartnerInfo;
import com.syvodor.push.service.PushService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理协议类 用于处理服务器消息推送协议。包括登陆成功与消息推送信息。
 */
public final class MessageHandler {
	/** pushservice对象 **/
	PushService pushService;
	/**
	 * Small rich-media icon, already scaled for the screen, that showNotification places in the
	 * rich image view; null means no icon is shown. It is also reread after the background
	 * rich-image task has had three seconds to run.
	 */
	Bitmap richBitmap = null;
	/**
	 * Icon URL chosen from the rich style ("1", "2" or "3"); any other style leaves the value from
	 * earlier in this instance, which starts out empty.
	 */
	String imageUrl = "";
	/**
	 * One Runnable made per instance; each startImageDownload call runs this same object on a new
	 * thread.
	 */
	private Runnable downloadTask = new IconDownloadTask(this);
	private PushClient serviceHelper;

	/**
	 * Work happens inside the constructor, so creating the object is what handles the message. A
	 * null bean does nothing. A JSONException from malformed content is only printed. Runtime
	 * exceptions are not caught here and reach the caller.
	 */
	public MessageHandler(MessageBean pb,
			PushClient serviceHelper,
			PushService pushService) {
		this.serviceHelper = serviceHelper;
		this.pushService = pushService;
		if(pb!=null){
		try {
			this.handleMessage(pb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * 获取一个随机数，作为 notificationID
	 * 
	 * @return notificationID
	 */
	private static int nextRandomId() {
		// A new Random is made on each call, giving 0 to 999. The value serves as both
		// notification id and PendingIntent request code. A repeated id replaces a notification
		// that is still showing under that id.
		return new Random().nextInt(1000);
	}

	/** 获取APP的图标 用于Notification显示 **/
	private Bitmap getAppIcon(Context context) {
		// Stays null if the own package is not found among the installed packages. The size comes
		// from screen height: 720 gives 48, exactly 800 gives 64, 900 gives 72, 1280 gives 81 and
		// 1920 gives 96.
		Bitmap bt = null;
		List<PackageInfo> ail = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < ail.size(); i++) {
			PackageInfo ai = ail.get(i);
			if (ai.packageName.equals(context.getPackageName())) {
				int w = getScreenHeight(pushService);
				int iw = 48;
				// 根据屏幕高度选择图标尺寸
				if (w < 800) {
					iw = 48;
				} else if (w == 800) {
					iw = 64;
				} else if (800 < w && w <= 960) {
					iw = 72;
				} else if (960 < w && w <= 1280) {
					iw = 81;
				} else if (w > 1280) {
					iw = 96;
				} else {
					iw = 64;
				}
				Drawable d = ai.applicationInfo.loadIcon(context
						.getPackageManager());
				// A drawable with no intrinsic size reports -1, and createBitmap then throws.
				// showNotification wraps every call of this method in try/catch.
				int width = d.getIntrinsicWidth();
				int height = d.getIntrinsicHeight();
				// A translucent icon needs ARGB_8888 to keep its alpha; an opaque one uses
				// RGB_565, at half the memory per pixel.
				Bitmap.Config config = d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				Bitmap iconBitmap = Bitmap.createBitmap(width, height, config);
				Canvas canvas = new Canvas(iconBitmap);
				d.setBounds(0, 0, width, height);
				d.draw(canvas);
				bt = scaleBitmap(iconBitmap, iw, iw);
			}
		}
		return bt;
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept. For example, 144x96 scaled to
	 * 72x72 gives factors 0.5 and 0.75. The filter flag smooths the result, and the original
	 * bitmap is left as it is.
	 */
	protected static Bitmap scaleBitmap(Bitmap origin, float newWidth,
			float newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 产生缩放后的Bitmap对象
		return Bitmap.createBitmap(origin, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * Returns null on any non-200 status, any exception (including a timeout), or bytes that do
	 * not decode as an image. The whole body is buffered in memory before decoding.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap b = null;
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try {
			URL u = new URL(url);
			urlConnection = (HttpURLConnection) u
					.openConnection();
			// Connecting and reading each time out after 10 seconds. Some callers run this on the
			// thread that builds the notification, so a slow server holds that thread.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			if (urlConnection.getResponseCode() == 200) {
				in = urlConnection.getInputStream();
				ByteArrayBuffer buffer = new ByteArrayBuffer(2048);
				byte[] buf = new byte[512];
				int len = 0;
				while ((len = in.read(buf)) != -1) {
					buffer.append(buf, 0, len);
				}
				in.close();
				// 根据B.A取出图片数据
				byte[] bytes = buffer.toByteArray();
				// Decodes the buffer's full length, which equals bytes.length, so the whole
				// response is read as one image.
				b = BitmapFactory.decodeByteArray(bytes, 0, buffer.length());
			}
		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return b;
	}

	/**
	 * 处理中心
	 * 
	 * @param pb
	 *            控制命令 MessageBean对象
	 * @throws JSONException
	 */
	@SuppressWarnings("unused")
	private void handleMessage(MessageBean pb) throws JSONException {
		// The content must not be null: the next log line calls toString on it, and the
		// constructor does not catch the NullPointerException.
		String order = pb.getCommand();
		Object obj = pb.getContent();
		LogUtil.e("Log", "MessageManager----服务器返回指令------------73------------->"+order);//
		LogUtil.e("Log", "MessageManager----服务器返回信息------82----->"+obj.toString());//
		if ("ls".equals(order)) { // 登陆成功
			//
			try {
				// Main-service login. Steps run in order inside one try, so an exception stops
				// every later step, leaving alarms, flags or the receiver unset, with only a stack
				// trace.
				LogUtil.i("Service",
						"[PushService] Login Successed...");
				// 控制台显示部分登录信息
				String appkey = CommonUtil.getMetaDataByKey(pushService, "appkey");
				// The app gets MESSAGE_KEY_LOGIN with value 1, addressed by the appkey read from
				// manifest meta-data.
				Bundle bd = new Bundle();
				bd.putString("key",
						"MESSAGE_KEY_LOGIN");
				bd.putInt("value", 1);
				serviceHelper.sendBroadcastMessage(bd, appkey);
				// 主service，保存到内存静态变量
				AppConstants.PNBean = null;
				// Replaces any earlier partner info with a main record whose package map starts
				// empty; later "bds" messages fill that map.
				PartnerInfo hPns = new PartnerInfo();// 写入内存,cPartnerInfo实现的序列化Serializable
				hPns.setMain(true);// 是否为主
				HashMap<String, String> mapData = new HashMap<String, String>();
				hPns.setPackageMap(mapData);// 主的变成空的
				AppConstants.PNBean = hPns;
				
				 
				 //登陆成功，先坚挺是否有心跳，有的话取消
				if (serviceHelper.getHeartbeat() != null) {
					LogUtil.d("Log","MessageManager------------100----------登录成功先看看又没有心跳，有的话取消--------->");
					serviceHelper.getHeartbeat();
					serviceHelper.getService();
					ConnectionHelper.setMain(true);
				}
	            
				// The file is read before it is cleared further down. So ismain is set to "1" only
				// when the store was empty or missing before this login.
				DataReader lw = new DataReader(serviceHelper.getService(), "serviceData.temp");
				String result = lw.read();
				if (result == null||result.trim().length()==0) {
					PushUtil.saveServiceData(pushService, "ismain", "1");
				} 
	
	            // The login time is stored under ONLINE_PUSH_STARTTIME, formatted by PushUtil.
	            String online_starttime = PushUtil.formatTime(System.currentTimeMillis());
	            PushUtil.saveStringStore(pushService, "ONLINE_PUSH_STARTTIME", online_starttime);
	            
				AppConstants.IS_LOGIN_SUCCESS=true;
				
				serviceHelper.onLoggedIn();//
				
				
				//服务开启，取消所有广播接收的变量状态true为接受到广播true
				AppConstants.OPEN_SCREEN_STATE=false;//开屏
				AppConstants.CLOSE_SCREEN_STATE=false;//关屏
				AppConstants.DISCONNECT_NETWORK_STATE=false;//连接网络状态改变
				AppConstants.IS_LOGINFAIL_OR_CONNECTFAIL=false;


				// GPS 登陆成功后重启闹钟
				if (PushClient.gpsAlarm != null) {
					serviceHelper.stopGpsAlarm();
				}
				if (PushClient.lbsAlarm != null) {
					serviceHelper.stopLbsAlarm();
				}
				if (PushClient.openNotifyAlarm != null) {
					serviceHelper.stopOpenNotifyAlarm();
				}
				if(PushClient.hutuiAlarm!=null){
					serviceHelper.stopHutuiAlarm();
				}
				if (AppConstants.isFirstRun) {
					// GPS 第一次启动
					if (!AppConstants.UPLOADING_GPS_STATE) {
						AppConstants.UPLOADING_GPS_STATE = true;
						serviceHelper.uploadLbsInfo(pushService);
					}
				} else {
					if (!PushUtil.isGpsUpdatedToday(pushService)
							&& !AppConstants.UPLOADING_GPS_STATE) {
						AppConstants.UPLOADING_GPS_STATE = true;
						serviceHelper.uploadLbsInfo(pushService);
					}
				}
				// GPS 登陆成功后重启闹钟
				serviceHelper.startGpsAlarm(pushService);

				// 经纬的登陆启动逻辑
				boolean jingweidu_allow = PushUtil.getBoolean2(pushService,
						"NAME_IS_ALLOW_UPLOAD_BOOLEAN");
				// The jingweidu broadcast and its alarm depend on the stored
				// NAME_IS_ALLOW_UPLOAD_BOOLEAN value. When that is false, the LBS alarm stopped
				// above stays stopped.
				if (jingweidu_allow) {
					if (AppConstants.IS_FIRST_JINGWEIDU_RUN) {// 首次运行经纬度广播
						if (!AppConstants.IS_UPLOAD_JINGWEIDU_STATE) {
							PushUtil.sendLbsBroadcast(pushService);

						}
					} else {
						if (PushUtil.isUploadDue(pushService)
								&& !AppConstants.IS_UPLOAD_JINGWEIDU_STATE) {
							PushUtil.sendLbsBroadcast(pushService);

						}
					}
					serviceHelper.startLbsAlarm(pushService);

				}
				
				serviceHelper.sendOpenNotification();
		        
		        // Broadcasts the hutui check-count action for this service, so a receiver can take
		        // the hutui count step after login.
		        String hutuiAction = AppConstants
						.getActionHutuiCheckCount(serviceHelper.getService());
				Intent receiveIntent = new Intent(hutuiAction);
				pushService.sendBroadcast(receiveIntent);
				// 登陆成功，改变是否发送广播状态false无产送过广播
				AppConstants.IS_SEND_PUSH=false;
				
				//登陆成功，准备开启断线重连操作。
			     ConnectOtherCheck.markServerReplied();
			     ConnectOtherCheck.markCheckCompleted(true);
			     ConnectCheck.markServerReplied();
			     ConnectCheck.markCheckCompleted(true);
			     ConnectCheck.setLastCheckTime(0L);
			     
			     PushClient.reconnectCount = 1; // 登陆成功后，reconnectCount是1
					
			     serviceHelper.notifyPushConnected(CommonUtil.getMetaDataByKey(pushService, "appkey"));
			     
			     // The receiver is registered on every "ls" message the service gets.
			     IntentFilter filter = new IntentFilter();
				 filter.addAction(AppConstants.MAIN_RECEIVER_SERVICE_INFO);//注册一下主的信息
			     pushService.registerReceiver(pushService.connectReceiver, filter); 
			     // Writing an empty string with append false clears serviceData.temp after its
			     // earlier contents were read.
			     LogFileWriter lw2 = new LogFileWriter(serviceHelper.getService(), "serviceData.temp", false);
			     lw2.write("");//清空“serviceData.temp”
			     LogUtil.e("Log","MessageManager----主service手机内存数据--serviceData.temp-------107----------->"+new DataReader(serviceHelper.getService(), "serviceData.temp").read());			     
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("bds".equals(order)) { // 主的验证返回的包名称,
			//把包名和值，保存到内存
			LogUtil.e("Log","MessageManager---------109-------副的包名--->"+obj.toString());//0-5;0-6;0-7
			
			// Each entry of the content has the form "package-code", and entries are separated by
			// ";". For example, "0-5;0-6" puts {"5":"0","6":"0"} into the package map.
			DataReader lw = new DataReader(serviceHelper.getService(), "serviceData.temp");
			String result = lw.read();
			String pak_name = obj.toString();
			String lengs[] = pak_name.split(";");
			PartnerInfo hPns;
			// With no partner info in memory, a new one is made without setMain, and only its map
			// is set.
			if (AppConstants.PNBean == null) {
				hPns = new PartnerInfo();
				HashMap<String, String> mapData = new HashMap<String, String>();
				hPns.setPackageMap(mapData);
			}else{
				hPns = AppConstants.PNBean;//主用，//AppConstants.PNBean,cPartnerInfo本地变量写入内存
			}
			//因为登陆成功是没有发送包名称的，所以先把过去了，等收到副发来的包名称再判断
			for (int i = 0; i < lengs.length; i++) {// 遍历获取到包名
				String aLengs = lengs[i];
				
				// An entry without "-" throws ArrayIndexOutOfBoundsException. This branch has no
				// try, so the exception leaves the constructor.
				String packageName = aLengs.split("-")[0];
				String isshowCode = aLengs.split("-")[1];
				
				//把值“0-5”的“0”包名称，“5”保存到自己设备内存，所以“0”就是不重要的数据了，到时发出去存活就可以了,把副的包名称保存到本地变量		
				hPns.getPackageMap().put(isshowCode, packageName);
				// Once the store holds data, only codes not yet stored are written. If this device
				// was recorded as an assistant, the whole store is cleared and marked main before
				// the code is saved.
				if(result!=null && result.trim().length()!=0){//收到副的值，文件已经不是空了
					String value = PushUtil.getServiceData(pushService, isshowCode);
					if(value==null){//value为null，就是还没有该service，但是里面有其他的service有保存，所以这里就不用做什么了。
						String ismain = PushUtil.getServiceData(pushService, "ismain");
						if(ismain.equals("1")){//保存是主的话，那就直接保存
							PushUtil.saveServiceData(pushService, isshowCode, packageName);
						}else{//保存是副，那除非文件删除重新来
							//因为这时副的是在主的前，所以给保存到自己的内存，但是在后面主在保存到自己内存的时候就会有包名称已经存在了。所以要先清掉
							PushUtil.saveServiceData(pushService, null, null);//清空
							PushUtil.saveServiceData(pushService, "ismain", "1");
							PushUtil.saveServiceData(pushService, isshowCode, packageName);
						}
					}
				}else{//为null那就不管什么，直接保存
					// With an empty store, the device is marked main and every code is written.
					PushUtil.saveServiceData(pushService, "ismain", "1");
					PushUtil.saveServiceData(pushService, isshowCode, packageName);
				}
			}
			 LogUtil.e("Log","MessageManager-----主service手机内存数据---serviceData.temp---144---------->"+new DataReader(serviceHelper.getService(), "serviceData.temp").read());
			// The updated map is stored back, so later "bds" messages add to the same map.
			AppConstants.PNBean = hPns;//都是主用，把副发来的包名称，保存的本地，属于主
		} else if ("bs".equals(order)) { // 辅助响应登陆的结果
			//副的登陆成功
            try {
				// Assistant login. The store is cleared first, because the main service's "bds"
				// data replaces this side's entries.
				LogFileWriter lw = new LogFileWriter(serviceHelper.getService(), "serviceData.temp", false);
				lw.write("");//副的“serviceData.temp”的内容清空，因为副的内容都会在主发过来的包名称覆盖的吗
            	LogUtil.e("Log","MessageManager--------------132------------副的登陆成功------>"+order);//
				LogUtil.i("Service",
						"[PushService] 登录成功...");
				// 第一次返回“0-5”：“0”，“5”是保存自己手机
                String vserviceCode = obj.toString();
				// The content is this assistant's own service code. It is kept in PartnerInfo and
				// written to the store with value "0".
				String value = vserviceCode;
				// 控制台显示部分登录信息
				Bundle bd = new Bundle();
				bd.putString("key",
						"MESSAGE_KEY_LOGIN");
				bd.putInt("value", 1);
				serviceHelper.sendBroadcastMessage(bd, CommonUtil.getMetaDataByKey(pushService, "appkey"));

				AppConstants.PNBean = null;
				PartnerInfo hPns = new PartnerInfo();// 写入内存,cPartnerInfo实现的序列化Serializable
				hPns.setMain(false);
				hPns.setServiceCode(value);// 保存用户码vpushcode
				AppConstants.PNBean = hPns;
				
				AppConstants.IS_SEND_PUSH = false;
				
				
				serviceHelper.notifyPushConnected(CommonUtil.getMetaDataByKey(pushService, "appkey"));
				
	            // 保存是副，那除非文件删除重新来
				//因为这时副的是在主的前，所以给保存到自己的内存，但是在后面主在保存到自己内存的时候就会有包名称已经存在了。所以要先清掉
				PushUtil.saveServiceData(pushService, "ismain", "0");
	            // The order matters: ismain "0" is written before the code entry, because the
	            // "bds" branch reads ismain to decide whether to clear the store.
	            PushUtil.saveServiceData(pushService, vserviceCode, "0");
	            LogUtil.e("Log","MessageManager----副的service手机内存数据---serviceData.temp---159----------->"+new DataReader(serviceHelper.getService(), "serviceData.temp").read());
				
				//副的返回登陆信息成功，主动去取消断线重连的检查，因为在副那里那数据。这里主动取消
				serviceHelper.disconnect();
				//副的返回登陆成功，取消了断线检查
				serviceHelper.onLoggedIn();//重新开启
				
				// This checks the static heartbeat field directly, where the "ls" branch goes
				// through getHeartbeat.
				if(PushClient.heartbeat!=null){
					serviceHelper.getService();
					ConnectionHelper.setMain(false);					
				}
	            AppConstants.IS_LOGIN_SUCCESS = true;
	            
	            IntentFilter filter = new IntentFilter();
				filter.addAction(AppConstants.ASSISTANT_RECEIVER_SERVICE_INFO);//注册一下
				// Any exception in this branch is dropped with no trace, and the steps after it
				// are skipped.
				pushService.registerReceiver(pushService.commandReceiver, filter);
			} catch (Exception e) {
			}
		} else if ("olo".equals(order)) { // 退出成功
			LogUtil.i("Service", "[PushService] 退出成功...");
			// Unlike the login branches, the appkey comes from the message content, not from
			// meta-data. Receivers must match the key string "MESSAGE_KEY_LGOUT" exactly as
			// written.
			String appkey = obj.toString();
			Bundle bd = new Bundle();
			bd.putString("key",
					"MESSAGE_KEY_LGOUT");
			bd.putInt("value", 1);
			serviceHelper.sendBroadcastMessage(bd, appkey);
		} else if ("alias".equals(order)) { // 设置别名成功
			LogUtil.i("Service", "[PushService] 设置别名成功...");
			// The success flag is set before the IS_ACCECT_ALAIS_ORDER check. So it becomes true
			// even when no broadcast follows.
			AppConstants.IS_SET_ALAIS_SUCCESS = true;
			if (!AppConstants.IS_ACCECT_ALAIS_ORDER) {
				String appkey = obj.toString();
				Bundle bd = new Bundle();
				bd.putString("key",
						"MESSAGE_KEY_SETALIAS");
				LogUtil.d("Log", "274----------->"+obj.toString());
				bd.putInt("value", 1);
				PushUtil.saveStringStore(serviceHelper.getService(),AppConstants.SET_ALIAS_NAME, 	AppConstants.ACCPET_ALIAS_NAME);
				serviceHelper.sendBroadcastMessage(bd, appkey);
			}
		} else if ("alias1".equals(order)) { // 设置别名的返回结果
			//IS_SET_ALAIS_SUCCESS设置别名成功标志,设为true就不会在发送http了。反正是用不同的方式
			AppConstants.IS_SET_ALAIS_SUCCESS = true;//设置别名的标志
			// Reply "1" reports value 1 and stores the accepted alias. Reply "-1" reports 0 and
			// stores false under IS_HTTP_SET_ALIAS_NAME. Any other reply sends the bundle with no
			// "value" key.
			if (!AppConstants.IS_ACCECT_ALAIS_ORDER) {//收到别名消息
				LogUtil.d("设置别名","MessageManager------289----收到设置别名的指令--->");
				String result = obj.toString();//-1
				String appKey = CommonUtil.getMetaDataByKey(serviceHelper.getService(), "appkey");
				Bundle bd = new Bundle();
				bd.putString("key", "MESSAGE_KEY_SETALIAS");
				LogUtil.d("Log", "274----------->" + obj.toString());
				if(result.equals("1")){
					LogUtil.i("Service", "[PushService] 设置别名成功...");
					bd.putInt("value", 1);//设置1，否则控制台的别名不会显示
					PushUtil.saveStringStore(serviceHelper.getService(),AppConstants.SET_ALIAS_NAME, AppConstants.ACCPET_ALIAS_NAME);//保存在本地
				}else if(result.equals("-1")){//TCP使用中设置别名失败
					LogUtil.d("设置别名","MessageManager-----300----返回失败wei -1，要使用http的方式--->");//本次连接改用http设置别名
					bd.putInt("value", 0);//设置0，设置失败就直接用http方式来设置
					PushUtil.saveBoolean(serviceHelper.getService(), AppConstants.IS_HTTP_SET_ALIAS_NAME, false);//改用http设置别名是在本次使用有效
				}
				serviceHelper.sendBroadcastMessage(bd, appKey);
				
			}
		} else if ("st".equals(order)) {
			// Any reply other than "1" counts as failure, and the result is broadcast only when
			// IS_ACCPET_TAGS_ORDER is false.
			AppConstants.IS_SET_TAGS_SUCCESS = true;//标签状态true成功，false失败
			if(!AppConstants.IS_ACCPET_TAGS_ORDER){
				String appkey = CommonUtil.getMetaDataByKey(pushService, "appkey");
				Bundle bd = new Bundle();
				bd.putString("key", "MESSAGE_KEY_SETTAGS");
				if (obj.toString().equals("1")) {
					LogUtil.i("Service", "[PushService] 设置标签成功...");
					bd.putInt("value", 1);
					PushUtil.saveStringStore(serviceHelper.getService(),AppConstants.SET_TAGS_NAME, AppConstants.ACCPET_TAGS_NAME);
				}else{
					LogUtil.i("Service", "[PushService] 设置标签失败...");
					bd.putInt("value", 0);
				}
				serviceHelper.sendBroadcastMessage(bd, appkey);
			}
		} else if ("st1".equals(order)) {
			// Like "st", but "-1" also stores false under IS_HTTP_SET_TAGS_NAME. A reply other
			// than "1", "0" or "-1" sends the bundle with no "value" key.
			AppConstants.IS_SET_TAGS_SUCCESS = true;//标签状态true成功，false失败
			if(!AppConstants.IS_ACCPET_TAGS_ORDER){
				String appkey = CommonUtil.getMetaDataByKey(pushService, "appkey");
				Bundle bd = new Bundle();
				bd.putString("key", "MESSAGE_KEY_SETTAGS");
				if (obj.toString().equals("1")) {
					LogUtil.i("Service", "[PushService] 设置标签成功...");
					bd.putInt("value", 1);
					PushUtil.saveStringStore(serviceHelper.getService(),AppConstants.SET_TAGS_NAME, AppConstants.ACCPET_TAGS_NAME);
				}else if("0".equals(obj.toString())){
					LogUtil.i("Service", "[PushService] 设置标签失败...");
					bd.putInt("value", 0);
				}else if("-1".equals(obj.toString())){
					//不支持tcp设置标签，使用新http方式。
					LogUtil.i("Service", "[PushService] 设置标签失败...");
					bd.putInt("value", 0);
					//存储本次标签方式
					PushUtil.saveBoolean(serviceHelper.getService(),AppConstants.IS_HTTP_SET_TAGS_NAME, false);
				}
				serviceHelper.sendBroadcastMessage(bd, appkey);
			}
		} else if ("c".equals(order)) {//收到开启接受状态
			// Object.equals with a String is true only when the content is the String "1"; a
			// number 1 counts as failure.
			if (obj.equals("1")) {
				AppConstants.IS_sendOpenNotification_SUCCEED = true;//开启接收状态
			}else{
				AppConstants.IS_sendOpenNotification_SUCCEED=false;
			}
		} else if ("t".equals(order)) {
			// Both upload flags follow one reply. Only the String "1" marks them done; anything
			// else leaves them false for another send.
			if (obj.equals("1")) {
				AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS = true;//收到服务器返回的成功，改变状态，不用再发送了
				AppConstants.ACTIVE_COUNT_IS_UPLOAD_SUCCESS = true;//收到服务器返回的成功，改变状态，不用再发送了
			}else{
				AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS = false;//上传失败，再次发送
				AppConstants.ACTIVE_COUNT_IS_UPLOAD_SUCCESS = false;//上传失败，再次发送
			}
		} else if ("bh".equals(order)) {//连接别的
			LogUtil.v("Log","MessageManager-------------215--------->");//
			ConnectOtherCheck.markServerReplied();
		}else if ("ch".equals(order)) {//连接接本
			ConnectCheck.markServerReplied();
		}else if ("s".equals(order)) { // 消息信息，消息是json对象
			// The latest content message is kept globally. An acknowledgement follows for every
			// type, even when nothing is shown.
			AppConstants.messageBean=pb;
			int type = pb.getType();
			LogUtil.d("Log","MessageManager------309------------>"+type);
			String messageBackFlag=pb.getBackFlag();
			String appKey = pb.getAppKey();	
			// The acknowledgement has the form "<appKey>-<IMEI>,<backFlag>".
			String ai = appKey +"-"+CommonUtil.getIMEI(serviceHelper.getService());//设备编号IMEI
			LogUtil.d("Log","appkey-------------231----------->"+appKey);
			// A true value stored under this app key suppresses display of types 1, 3, 4 and 5. So
			// does being outside the push time window.
			boolean isReceiver = PushUtil.getBoolean2(serviceHelper.getService(), appKey);

			serviceHelper.sendToServer(ai+","+messageBackFlag);//只要收到消息就反馈给服务器
			
			switch (type) {
			case 1: // 通知消息
				if(!isReceiver&&PushUtil.isInPushTime(serviceHelper.getService())){
					LogUtil.d("Log","MessageManaget--------448-------->"+obj.toString());//
					JSONObject content = null;
					// Only "content" is required here. Missing "title" falls back to the app
					// label, and the other fields get defaults.
					content = new JSONObject(obj.toString());
					
					String title="";
					if (content.has("title")) {
						title = content.getString("title");
						
					}else{					
						PackageInfo packages = null;
						try {
							packages = serviceHelper.getService().getPackageManager().getPackageInfo(serviceHelper.getService().getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							LogUtil.e("Log","MessageManage----------470-------获取软件名字失败--->");
						}
					      title = packages.applicationInfo.loadLabel(serviceHelper.getService().getPackageManager()).toString();
					}
					
					String _content = content.getString("content");
					String _ext="";
					if (content.has("ext")) {
						_ext = content.getString("ext");
					}

					// In both cases the notification is still shown below. The flag only decides
					// between logging the title and content and broadcasting them to the app.
					if (!AppConstants.IS_SHOW_NOTIFICATION_LOG) {
						LogUtil.i("Service",
								"[PushService] 推送通知标题: " + title);
						LogUtil.i("Service",
								"[PushService] 推送通知内容: " + _content);
					} else {// 把通知信息，回传给程序
						sendNotificationBroadcast(title,_content,_ext,messageBackFlag);
					}
					
					String _icon = "";
					if (content.has("icon")) {
						_icon = content.getString("icon");
					}
					// 提醒方式 remindMode 1声音和震动，2声音，3震动
					int _remindMode = 1;
					// remindMode defaults to 1 and respondType to 1, the type that only broadcasts
					// the opened event.
					if (content.has("remindMode")) {
						_remindMode = content.getInt("remindMode");
					}

					// respondType 默认值为1，无后续动作
					int _respondType = 1;
					if (content.has("respondType")) {
						_respondType = content.getInt("respondType");
					}
					//获取respondMsg，默认值为“”
					String respondMsg = "";
					if (content.has("respondMsg")) {
						respondMsg = content.getString("respondMsg");
					}
					
                    String _pordersid;
                    // A missing pordersid becomes "". A missing style becomes "0", which means a
                    // plain notification.
                    try {
                        _pordersid=content.getString("pordersid");
                    } catch (Exception e) {
                        LogUtil.e("Log", "MessageManager------------433---->");
                        _pordersid="";
                    }
					String stylestring;
                    try {
                        stylestring = content.getString("style");
                    } catch (Exception e) {
                        LogUtil.e("Log", "MessageManager------------433---->");
                        stylestring="0";
                    }

					//保存信息，方便在注册的广播接收，一些参数获取
					//msg信息自带返回的预留参数,_pordersid;
					NotificationInfo aij = new NotificationInfo();
					aij.setTitle(title);
					aij.setContent(_content);
					aij.setRemindMode(_remindMode);
					aij.setIcon(_icon);
					aij.setRespondType(_respondType);
					aij.setRespondMsg(respondMsg);
					aij.setStyle(stylestring);
					aij.setPordersId(_pordersid);
					aij.setExt(_ext);
					// A rich style needs url, fileName and fileSize. If one is missing, a
					// JSONException ends handling, and no notification is posted.
					if(!"0".equals(stylestring)){//0是普通通知,1图片,2音频，3视频。富媒体多了url，name，size
						String url = content.getString("url");
						String fileName = content.getString("fileName");
						String fileSize = content.getString("fileSize");
                        aij.setFileName(fileName);
						aij.setFileSize(fileSize);
						aij.setUrl(url);
					}
					//发送经过处理的信息
					 showNotification(aij,messageBackFlag,stylestring);//messageBackFlag 消息的标记
				}
				break;
			case 2:
				// Type 2 is parsed only. Malformed JSON throws to the constructor's catch, and
				// nothing else happens.
				new JSONObject(obj.toString());
				break;
			case 3: // 自定义消息
				if(!isReceiver&&PushUtil.isInPushTime(serviceHelper.getService())){
					String custom = "[PushService] 自定义消息: "
							+ obj.toString();
					LogUtil.i("Service", custom);
					Bundle bd = new Bundle();
					bd.putString("key",
							"MESSAGE_KEY_CUSTOM");
					bd.putString("value", obj.toString());
					bd.putString(AppConstants.MESSAGE_BACK_FLAG, messageBackFlag);
					// The action is a fixed prefix plus the appKey from the message. The content
					// string is passed on unparsed, together with the back flag.
					CommonUtil.sendBroast(new BroadcastMessage(
							serviceHelper.getService(), bd,
							"com.zypush.android.intent.message." + appKey));
				}
				break;
			case 4: // 带主题的通知消息
				if(!isReceiver&&PushUtil.isInPushTime(serviceHelper.getService())){
					// Every field is required for type 4, and a missing one stops the
					// notification. The empty style chosen below leads to the plain layout with a
					// time stamp.
					JSONObject content = new JSONObject(obj.toString());
					String title = content.getString("title");
					String _content = content.getString("content");

					if (!AppConstants.IS_SHOW_NOTIFICATION_LOG) {
						LogUtil.i("Service",
								"[PushService] 推送通知标题: " + title);
						LogUtil.i("Service",
								"[PushService] 推送通知内容: " + _content);
					} else {// 把通知信息，回传给程序
						sendNotificationBroadcast(title,_content,"",messageBackFlag);
					}

					String _icon = content.getString("icon");
					int _remindMode = content.getInt("remindMode");
					int _respondType = content.getInt("respondType");
					String mainShow = content.getString("mainShow");
					String theme = content.getString("theme");
					LogUtil.e("Log","MessageManage---------523------>"+theme);
					String downResult = content.getString("downResult");

					NotificationInfo aij = new NotificationInfo();
					aij.setTitle(title);
					aij.setContent(_content);
					aij.setRemindMode(_remindMode);
					aij.setIcon(_icon);
					aij.setRespondType(_respondType);
					aij.setDownResult(downResult);
					aij.setTheme(theme);
					aij.setMainShow(mainShow);
					showNotification(aij,messageBackFlag,"");
				}
				break;
			case 5: // 带下载列表的通知消息
				if(!isReceiver&&PushUtil.isInPushTime(serviceHelper.getService())){
					JSONObject content = new JSONObject(obj.toString());
					String title = content.getString("title");
					String _content = content.getString("content");

					if (!AppConstants.IS_SHOW_NOTIFICATION_LOG) {
						LogUtil.i("Service",
								"[PushService] 推送通知标题: " + title);
						LogUtil.i("Service",
								"[PushService] 推送通知内容: " + _content);
					} else {// 把通知信息，回传给程序
						sendNotificationBroadcast(title,_content,"",messageBackFlag);
					}

					String _icon = content.getString("icon");
					int _remindMode = content.getInt("remindMode");
					int _respondType = content.getInt("respondType");
					String mainShow = content.getString("mainShow");
					// downResult must be a JSON array here; it is stored as the array's JSON text.
					String downResult = content.getJSONArray("downResult").toString();
					LogUtil.e("Log","MessageManage---------------596------->"+downResult);

					NotificationInfo aij = new NotificationInfo();
					aij.setTitle(title);
					aij.setContent(_content);
					aij.setRemindMode(_remindMode);
					aij.setIcon(_icon);
					aij.setRespondType(_respondType);
					aij.setDownResult(downResult);
					aij.setMainShow(mainShow);
					showNotification(aij,messageBackFlag,"");
				}
				break;
			default:
				break;
			}
		} else {
			LogUtil.d("Log","MessageManager-------395---其他的命令-->");
		}

	}

	/**
	 * Builds the tap action from respondType, then the rich-media icon, reminders, the large icon
	 * and the custom layout, and posts last. Missing layout resources return early, and no
	 * notification is posted.
	 */
	private void showNotification(NotificationInfo pbb, String messageBackFlag, String stylestring) throws JSONException {
		// 必要的属性:
		LogUtil.d("Log","MessageManager-----673-------->");
		PendingIntent ct=null;
		// 声明一个NotificationManager对象
		NotificationManager notificationManager = (NotificationManager) serviceHelper.getService().getSystemService(
				Context.NOTIFICATION_SERVICE);

		// setting通知的图标
		int notificationIcon = PushUtil.getInt2(serviceHelper.getService(),
				AppConstants.NOTIFICATION_ICON_NAME);//设置通知图标，建议此参数通过上层获取。
		// A stored value of 0 means no icon was configured, so the platform info icon is used.
		if (notificationIcon == 0) {
			notificationIcon = android.R.drawable.ic_dialog_info;
		}

		// 创建Notification对象，在状态条中显示的文字信息
		Notification notification = new Notification(notificationIcon,
				pbb.getContent(), System.currentTimeMillis());
		//
		LogUtil.d("Log","MessageManager------------799---->"+pbb.getRespondType());
		// Types other than 1 to 6 and 9 leave ct null, and the notification then opens nothing
		// when tapped. With flags 0, extras do not count toward PendingIntent identity. A repeated
		// request code with an equal intent therefore returns the earlier PendingIntent with its
		// old extras.
		switch (pbb.getRespondType()) {
		case 1://1无后续动作
			LogUtil.d("通知","MessageManaget-------797---无后续动作--->"+messageBackFlag);
			Intent openedIntent = new Intent(AppConstants.getActionNotificationOpened(serviceHelper.getService()));		
			Bundle bd = new Bundle(); 
			bd.putString(AppConstants.NOTIFICATION_FLAG_BUNDLE, messageBackFlag);
			bd.putString(AppConstants.NOTIFICATION_TITLE, pbb.getTitle());
			bd.putString(AppConstants.NOTIFICATION_CONTENT, pbb.getContent());
			bd.putString(AppConstants.NOTIFICATION_EXT, pbb.getExt());
			bd.putString(AppConstants.MESSAGE_BACK_FLAG, messageBackFlag);
			openedIntent.putExtras(bd);
			ct =
			PendingIntent.getBroadcast(serviceHelper.getService(), nextRandomId(),
					openedIntent, 0);
			break;
		case 2://2打开网站
			LogUtil.d("打开网站","MessageManager-----------808-------->");
			JSONObject respondJson = pbb.getRespondJson();
			String url = respondJson.getString("url");
			// An empty URL returns before anything is posted.
			if (url.length() > 0) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));// 
				ct = PendingIntent
						.getActivity(serviceHelper.getService(), nextRandomId(), intent, 0);
			} else {
				return;
			}
			break;
		case 3://3激活应用
			JSONObject jsobj = pbb.getRespondJson();
			String pName = jsobj.getString("pName");
			String cName = jsobj.getString("cName");
			LogUtil.d("Log", "MessageManager--------545----->"+pName+"---->"+cName);
			Intent lIntent = new Intent("android.intent.action.VIEW");
					
				// With both names set, the given component is opened. Otherwise the first launcher
				// activity of the own package is used, and with none found, ct stays null.
				if(pName.length() > 0 && cName.length() > 0){
					LogUtil.e("Log", "MessageManager-----------542-----激活应用----->"+pName+"--"+cName);
					lIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	
					lIntent.setComponent(new ComponentName(pName,cName));//
					ct = PendingIntent.getActivity(serviceHelper.getService(), nextRandomId(), lIntent, 0);
				}else{					
					LogUtil.e("Log", "MessageManager-----------546-----激活应用----->");
						PackageManager packageManager = serviceHelper.getService().getPackageManager();
						Intent lInten = new Intent(Intent.ACTION_MAIN,null);
						lInten.addCategory(Intent.CATEGORY_LAUNCHER);

						// 设置ComponentName参数1:packagename参数2:MainActivity路径
						lInten.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	
						lInten.setPackage(serviceHelper.getService().getPackageName());//动态获取包名

						List<ResolveInfo> apps = packageManager.queryIntentActivities(lInten, 0);
						
						ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
						Intent intent;
						if (ri != null ) {
						   String activity = ri.activityInfo.name;
						    intent = new Intent(Intent.ACTION_MAIN);
						    intent.addCategory(Intent.CATEGORY_LAUNCHER);
						    ComponentName cn = new ComponentName(serviceHelper.getService().getPackageName(), activity);	   
						    intent.setComponent(cn);
						  }else{
						    intent = null;
						  }
						// Launcher intents use request code 0, not a random one, so they share one
						// PendingIntent for the same component.
						ct = intent != null ? PendingIntent.getActivity(serviceHelper.getService(), 0, intent, 0) : null;
				}
			break;
		case 4://4下载安装
			LogUtil.d("通知","MessageManager-------816--- 后续动作-下载安装-->");
			// The tap goes back to PushService with ACTION_DOWNLOAD and the respond JSON as text,
			// so the download starts only when tapped.
			Intent downloadIntent = new Intent(serviceHelper.getService(), PushService.class);
			Bundle downloadBundle = new Bundle();					
			downloadBundle.putString("action","ACTION_DOWNLOAD");				        		 	
			downloadBundle.putString("value", pbb.getRespondJson().toString());
			downloadBundle.putString(AppConstants.NOTIFICATION_FLAG_BUNDLE, messageBackFlag);
			downloadIntent.putExtras(downloadBundle);
			ct =
			PendingIntent.getService(serviceHelper.getService(), nextRandomId(), downloadIntent,
					0);
			break;
		case 5://5.激活应用
			LogUtil.e("Log", "MessageManager-----------569-----激活应用----->");
			// Same launcher lookup as the fallback of type 3, but without the reset-task flag on
			// the query intent.
			PackageManager packageManager = serviceHelper.getService().getPackageManager();
			Intent lInten = new Intent(Intent.ACTION_MAIN,null);
			lInten.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			lInten.setPackage(serviceHelper.getService().getPackageName());//动态获取包名

			List<ResolveInfo> apps = packageManager.queryIntentActivities(lInten, 0);
			
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			Intent intent;
			if (ri != null ) {
			   String activity = ri.activityInfo.name;
			    intent = new Intent(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_LAUNCHER);
			    ComponentName cn = new ComponentName(serviceHelper.getService().getPackageName(), activity);
			   
			    intent.setComponent(cn);
			  }else{
			    intent = null;
			  }
			ct = intent != null ? PendingIntent.getActivity(serviceHelper.getService(), 0, intent, 0) : null;
			break;
		case 6://6 互推下载
			LogUtil.e("Log","MessageManage-----939------->");
			Intent baiduIntent = new Intent(serviceHelper.getService(),
					PushService.class);
			Bundle btinuBundle = new Bundle();
			btinuBundle.putString("action",
					"ACTION_HUTUI_DOWNLOAD");
			btinuBundle.putString(AppConstants.NOTIFICATION_FLAG_BUNDLE,
					messageBackFlag);// 推送消息标记
			// The whole NotificationInfo is put into the extras as Serializable, so the service
			// gets every field on tap.
			btinuBundle.putSerializable("value", pbb);// 通知信息
			baiduIntent.putExtras(btinuBundle);
			LogUtil.e("Log","MessageManage----------947------->"+pbb.getTitle()+"-----"+pbb.getContent());
			ct = PendingIntent.getService(serviceHelper.getService(),
					nextRandomId(), baiduIntent, 0);//
			LogUtil.e("Log","MessageManage----------953------->"+pbb.getTitle()+"-----"+pbb.getContent());
			break;
		case 9://9 智能下载
			LogUtil.e("Log","MessageManage-----957------->");
			Intent zhinengIntent = new Intent(serviceHelper.getService(),
					PushService.class);
			Bundle zhinengBundle = new Bundle();
			zhinengBundle.putString("action",
					"ACTION_ZHINENG_DOWNLOAD");
			zhinengBundle.putString(AppConstants.NOTIFICATION_FLAG_BUNDLE,
					messageBackFlag);// 推送消息标记
			zhinengBundle.putSerializable("value", pbb);// 通知信息
			zhinengIntent.putExtras(zhinengBundle);
			LogUtil.e("Log","MessageManage----------967------->"+pbb.getTitle()+"-----"+pbb.getContent());
			ct = PendingIntent.getService(serviceHelper.getService(),
					nextRandomId(), zhinengIntent, 0);//
			LogUtil.e("Log","MessageManage----------971------->"+pbb.getTitle()+"-----"+pbb.getContent());
			break;		
		}
		
		LogUtil.e("Log","MessageManage----------975------->"+pbb.getTitle()+"-----"+pbb.getContent());
		
		// Any rich style replaces the tap action chosen above with the rich-media service action,
		// whatever respondType was.
		if(stylestring!=null && !stylestring.equals("") && !"0".equals(stylestring)){
			LogUtil.d("Log","MessageManager--------------900--富媒体---->");//1图片2音频3视频
			Intent intentr = new Intent("android.intent.action.VIEW");	
			Intent lIntentr = new Intent(serviceHelper.getService(),
					PushService.class);

			Bundle bd = new Bundle();
			bd.putSerializable("value", pbb);// 通知信息
			bd.putString("action",
					PushService.getRichMediaAction(serviceHelper.getService()));
			bd.putString(AppConstants.NOTIFICATION_FLAG_BUNDLE, messageBackFlag);// 推送消息标记
			lIntentr.putExtras(bd);
			ct = PendingIntent.getService(serviceHelper.getService(), nextRandomId(), lIntentr, 0);				
			//加载小图标
			if(stylestring.equals("1")){
				   imageUrl = "http://dl1.vendor.example/rpush/client/ico/picture1.png";		
			}else if(stylestring.equals("2")){
				   imageUrl = "http://dl1.vendor.example/rpush/client/ico/music1.png";			
			}else if(stylestring.equals("3")){
				   imageUrl = "http://dl1.vendor.example/rpush/client/ico/video1.png";			
			}
			
			// With storage mounted, a new or thin cache (fewer than 6 files) starts a background
			// download, and richBitmap stays null for now. A fuller cache is read from the file
			// named by the URL's last path segment.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				
				String localPath = Environment.getExternalStorageDirectory()+"/";
				File file = new File(localPath+"ZYDownLoad/pic/");
				if(!file.exists()){
					file.mkdirs();
					startImageDownload();
				}else{
					File[] files = file.listFiles();
					if(files.length<6){
						startImageDownload();
					}else{
						
						if(stylestring.equals("1")){
							   imageUrl = "http://dl1.vendor.example/rpush/client/ico/picture1.png";		
						}else if(stylestring.equals("2")){
							   imageUrl = "http://dl1.vendor.example/rpush/client/ico/music1.png";			
						}else if(stylestring.equals("3")){
							   imageUrl = "http://dl1.vendor.example/rpush/client/ico/video1.png";			
						}
								
						int index = imageUrl.lastIndexOf("/");
						String fileName = imageUrl.substring(index+1,imageUrl.length());
						Bitmap bitmap = BitmapFactory.decodeFile(localPath+"ZYDownLoad/pic//"+fileName);
								
						if (bitmap != null) {
							// Scales by screen height over 800. A 1280 px screen gives 1.6, so a
							// 64 px icon becomes about 102 px.
							float f = getScreenHeight(pushService)/800f;
							richBitmap = scaleBitmap(bitmap, f*bitmap.getWidth(), f*bitmap.getHeight());
						} 
					}
				}
			}else{
				if(stylestring.equals("1")){
					   imageUrl = "http://dl1.vendor.example/rpush/client/ico/picture1.png";		
				}else if(stylestring.equals("2")){
					   imageUrl = "http://dl1.vendor.example/rpush/client/ico/music1.png";			
				}else if(stylestring.equals("3")){
					   imageUrl = "http://dl1.vendor.example/rpush/client/ico/video1.png";			
				}
				// Without mounted storage, the icon is downloaded right here on the calling
				// thread, which can wait up to both timeouts.
				Bitmap bitmap = downloadBitmap(imageUrl);
				if (bitmap != null) {
					float f = getScreenHeight(pushService)/800f;
					richBitmap = scaleBitmap(bitmap, f*bitmap.getWidth(), f*bitmap.getHeight());		
				}
			}
		}

		LogUtil.e("Log","MessageManage----------1019------->"+pbb.getTitle()+"-----"+pbb.getContent());

		if (ct != null) {
			// 设置该通知显示的信息
			notification.contentIntent = ct; // the title and content show through contentView below
		}
		
		LogUtil.e("Log","MessageManage----------1025------->"+pbb.getRemindMode());
		// Mode 1 gives sound and vibration, 2 sound only, 3 vibration only, and any other value
		// gives neither. The pattern waits 0 ms and then vibrates for 1500 ms.
		switch (pbb.getRemindMode()) {
		case 1:
			// 声音和震动
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.vibrate = new long[] { 0, 1500 };
			notification.defaults |= Notification.DEFAULT_SOUND;
			break;
		case 2:
			// 声音
			notification.defaults |= Notification.DEFAULT_SOUND;
			break;
		case 3:
			// 震动
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.vibrate = new long[] { 0, 1500 };
			break;
		}
		
		// 设置这个标志当用户单击面板就可以让通知将自动取消
		LogUtil.d("Log","MessageManager---------1001---->");
		// The notification is removed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		//图标 有自定义图标先下载，否则用自己的图标
		String icon = pbb.getIcon();//由外面传进来的大图
		// A remote icon URL is tried first, with the app icon as fallback. Without a URL only the
		// app icon is used, and exceptions leave largeicon null.
		Bitmap largeicon = null;
		if (null != icon && icon.length()>0) {
			try {
				largeicon = downloadBitmap(icon);
				if(largeicon==null){
					largeicon = getAppIcon( serviceHelper.getService());
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				largeicon= getAppIcon(serviceHelper.getService());//本地大图
				LogUtil.e("Log","MessageManager-------调用本地图标------>"+largeicon);
			} catch (Exception e) {
			}
		}
		
		//用自己的通知布局
		int zy_layout = serviceHelper.getService().getResources().getIdentifier("push_notification", "layout",serviceHelper.getService().getPackageName());
		// The layout is looked up by name in the host app's resources. A result of 0 only prints a
		// stack trace, and the notification is not posted.
		LogUtil.e("Log","MessageManager-------1212------>"+zy_layout);//0
				if(zy_layout==0){
					LogUtil.e("Log","MessageManager-------1214------>"+zy_layout);//0
					//抛出异常
					try {
						throw new Exception("请确认您的layout文件夹里面有加入push_notification.xml文件？");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}else{
					RemoteViews views = new RemoteViews(serviceHelper.getService().getPackageName(), zy_layout);
	      			try {
	      				// Each required view id is checked in turn, and a missing one returns
	      				// without posting.
	      				int myNotification_imageView_icon = serviceHelper.getService().getResources().getIdentifier("myNotification_imageView_icon", "id",serviceHelper.getService().getPackageName());
	      				if(myNotification_imageView_icon==0){
	      					try {
	  							throw new Exception("layout/push_notification.xml文件已损坏");
	  						} catch (Exception e1) {
	  							e1.printStackTrace();
	  							return;
	  						}
	      				}else{
	      					// A second download attempt is made only when the URL is set and both
	      					// earlier attempts left no bitmap.
	      					if(null != icon && icon.length()>0){
		      					if(largeicon!=null){
		      						
		      					}else{
		      						largeicon=downloadBitmap(icon);
		      					}
		      				}
		      				if(largeicon!=null){
		      					views.setImageViewBitmap(myNotification_imageView_icon, largeicon);//由外面传进来的大图
		      				}else{
		      					
		      				}
	      					
	      				}
	      				

							int myNotification_imageView_title = serviceHelper.getService().getResources().getIdentifier("myNotification_imageView_title", "id",serviceHelper.getService().getPackageName());
							if(myNotification_imageView_title==0){
								try {
									throw new Exception("layout/push_notification.xml文件已损坏");
								} catch (Exception e1) {
									e1.printStackTrace();
									return;
								}
							}else{
								views.setTextViewText(myNotification_imageView_title, pbb.getTitle());//标题
							}

						
							int myNotification_imageView_content = serviceHelper.getService().getResources().getIdentifier("myNotification_imageView_content", "id",serviceHelper.getService().getPackageName());
							if(myNotification_imageView_content==0){
								try {
									throw new Exception("layout/push_notification.xml文件已损坏");
								} catch (Exception e1) {
									e1.printStackTrace();
									return;
								}
							}else{
								views.setTextViewText(myNotification_imageView_content, pbb.getContent());//内容

							}
							
							// A plain style shows the current time as HH:mm. A rich style shows
							// the small icon instead.
							if(stylestring.equals("0") || stylestring.equals("")){
								int myNotification_imageView_time = serviceHelper.getService().getResources().getIdentifier("myNotification_imageView_time", "id",serviceHelper.getService().getPackageName());
								if(myNotification_imageView_time==0){
									try {
										throw new Exception("layout/push_notification.xml文件已损坏");
									} catch (Exception e1) {
										e1.printStackTrace();
										return;
									}
								}else{
									Date date = new Date(System.currentTimeMillis());
		 							   SimpleDateFormat format = new SimpleDateFormat("HH:mm");
									
									views.setTextViewText(myNotification_imageView_time, format.format(date));//时间
									
								}
							}else{//显示小图标
								// With no icon yet, a download thread starts, and this thread
								// sleeps 3 seconds. If richBitmap is still null afterward, the
								// view is left without an image.
								if(richBitmap==null){
	  								//防止在创建Notification时 没有获取到小图标而造成一片空白。
									new Thread(new RichImageDownloadTask(this)).start();
									Thread.sleep(3*1000);
								}
	  							
								int myNotification_rich_imageView = serviceHelper.getService().getResources().getIdentifier("myNotification_rich_imageView", "id",serviceHelper.getService().getPackageName());
								if(myNotification_rich_imageView==0){
									try {
										throw new Exception("layout/push_notification.xml文件已损坏");
									} catch (Exception e1) {
										e1.printStackTrace();
										return;
									}
								}else{
									//小图标	
     							  
	    							if (richBitmap != null) {
	    								views.setImageViewBitmap(myNotification_rich_imageView, richBitmap);
	    							} 	
								}
							}
							
		      		// contentView is set only after every view was filled. An exception earlier
		      		// jumps to the catch, which posts without the custom view.
		      		notification.contentView = views;
					} catch (Exception e) {
						e.printStackTrace();
						
						// The catch posts the notification as far as it was built, under a fresh
						// random id.
						int rang = nextRandomId();
						notificationManager.notify(rang, notification);	
						return;
					}
						LogUtil.v("Log","MessageManage-------------513------------>"+nextRandomId());
						// 把Notification传递给NotificationManager
						int rang = nextRandomId();
						// The id is drawn again here, so the number logged above is not the one
						// posted.
						notificationManager.notify(rang, notification);	
						LogUtil.v("Log","MessageManage-------------514------------>");
		}
		
	}
	/**
	 * 推送通知消息,回传消息给程序
	 */
	private void sendNotificationBroadcast(String title, String _content,String _ext,String messageBackFlag) {
		// The receiving action is the fixed prefix plus the manifest appkey, the same form the
		// custom message broadcast uses.
		Bundle bd = new Bundle();
		bd.putString("key",AppConstants.MESSAGE_KEY_NOTIFICATION);
		bd.putString(AppConstants.NOTIFICATION_TITLE, title);
		bd.putString(AppConstants.NOTIFICATION_CONTENT, _content);
		bd.putString(AppConstants.NOTIFICATION_EXT, _ext);
		bd.putString(AppConstants.MESSAGE_BACK_FLAG,messageBackFlag);//消息的标记，回传
		CommonUtil.sendBroast(new BroadcastMessage(serviceHelper.getService(), bd,
				"com.zypush.android.intent.message."+ CommonUtil.getMetaDataByKey(serviceHelper.getService(), "appkey")));
	}

	/**
	 * "window" is the window service name. The display height depends on the current rotation, so
	 * landscape gives the smaller side and a smaller icon.
	 */
	static int getScreenHeight(Context context) {
		return ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getHeight();
	}
	
	/**
	 * Each call starts a new thread running the same downloadTask object.
	 */
	private void startImageDownload(){
		//异步下载富媒体图片
		new Thread(downloadTask).start();
	}

}
