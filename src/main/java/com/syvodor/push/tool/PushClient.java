package com.syvodor.push.tool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.syvodor.push.bean.MessageBean;
import com.syvodor.push.providers.DownloadManager;
import com.syvodor.push.receiver.CheckConnectRecevier;
import com.syvodor.push.service.PushService;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push connection: owns the native Client, logs in, runs the reader (PushMessageListener),
 * the heartbeat and the other alarms, and sends the client's requests. Frames are
 * "&lt;zy&gt;{json}&lt;/zy&gt;" (README, "Push wire format"); the server's address is the setting
 * push.server (host:port), 127.0.0.1:7100 by default.
 */
public class PushClient implements ScreenStateListener {
	public static final String START_TAG = "<zy>";
	public static final String END_TAG = "</zy>";
	/** The heartbeat alarm; null while none runs. */
	static PendingIntent heartbeat;
	static PendingIntent gpsAlarm, lbsAlarm, hutuiAlarm, openNotifyAlarm;
	static int reconnectCount = 0;
	static String gpsUploadResult;
	private static Context alarmContext;

	public PushService service;
	Client client;
	public boolean isRunning;
	final Set<String> appKeys = new HashSet<String>();
	StringBuffer buffer = new StringBuffer();
	final String startTag = START_TAG, endTag = END_TAG, waitState = "\u0000wait";
	String locationResult;
	AlarmManager reconnectAlarm;
	PendingIntent reconnectIntent;
	final Runnable connectRunnable = new ReconnectTask(this);
	String longitude, latitude, locationType;
	private PushMessageListener reader;
	private ActionReceiver actionReceiver;
	private ScreenStateMonitor screenMonitor;

	public PushClient(PushService service) {
		this.service = service;
		alarmContext = service.getApplicationContext();
	}

	public Context getService() {
		return service;
	}

	public Context getContext() {
		return service;
	}

	public Object getHeartbeat() {
		return heartbeat;
	}

	private String appKey() {
		return PushUtil2.getMetaDataByKey(service, "appkey");
	}

	/** Sends one frame; false when there is no connection or the send failed. */
	synchronized boolean send(String cmd, String content) {
		try {
			JSONObject body = new JSONObject();
			body.put("cmd", cmd);
			if (content != null)
				body.put("content", content);
			return send(body);
		} catch (Exception e) {
			return false;
		}
	}

	synchronized boolean send(JSONObject body) {
		Client c = client;
		if (c == null)
			return false;
		String frame = START_TAG + body + END_TAG;
		try {
			return c.LPTcpSend(frame, frame.getBytes("UTF-8").length) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Opens the connection, starts the reader and logs in; on failure the reconnect alarm runs. */
	static void openConnection(PushClient pc) {
		pc.connect();
	}

	void connect() {
		try {
			if (!ensureReceivers())
				return;
			Client c = new Client();
			String address = System.getProperty("push.server", "127.0.0.1:7100");
			if (!"".equals(c.LPTcpConnect(address))) {
				Logger.warn("Log", "PushClient: no connection to " + address);
				AppConstants.IS_LOGINFAIL_OR_CONNECTFAIL = true;
				PushUtil.recordLoginAttempt(service);
				startReconnectAlarm();
				return;
			}
			client = c;
			buffer = new StringBuffer();
			isRunning = true;
			reader = new PushMessageListener(this, c);
			reader.start();
			AppConstants.IS_LOGINING = true;
			JSONObject login = new JSONObject();
			login.put("cmd", "login");
			login.put("appkey", appKey());
			login.put("imei", PushUtil2.getIMEI(service));
			login.put("package", service.getPackageName());
			appKeys.add(appKey());
			send(login);
		} catch (Exception e) {
			Logger.error("Log", "PushClient connect: " + e);
		} finally {
			AppConstants.IS_LOGINING = false;
			AppConstants.IS_RECONNECTING = true;
		}
	}

	/** Registers ActionReceiver and the screen monitor once. */
	private boolean ensureReceivers() {
		if (actionReceiver != null)
			return true;
		actionReceiver = new ActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.getActionReconnect(service));
		filter.addAction(AppConstants.getActionGpsUpload(service));
		filter.addAction(AppConstants.getActionLbsPushState(service));
		filter.addAction(AppConstants.getActionLbsPushUpload(service));
		filter.addAction(AppConstants.getActionNotificationOpened(service));
		filter.addAction(AppConstants.getActionHutuiCount(service));
		filter.addAction(AppConstants.getActionHutuiCheckCount(service));
		filter.addAction(AppConstants.getActionInstallSuccessAction(service));
		filter.addAction(AppConstants.getActionActiveCount(service));
		filter.addAction(AppConstants.getActionRemind(service));
		filter.addAction(AppConstants.getActionSendOpenNotification(service));
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction(AppConstants.getActionRichDownloadComplete(service));
		service.registerReceiver(actionReceiver, filter);
		screenMonitor = new ScreenStateMonitor(service);
		return true;
	}

	/** Logged in: the user id is kept, the checks and the heartbeat start. */
	public void onLoggedIn() {
		PushUtil.saveStringStore(service, AppConstants.USERID_MESSAGE, PushUtil2.getIMEI(service));
		PushUtil.saveBoolean(service, AppConstants.IS_HTTP_SET_ALIAS_NAME, true);
		PushUtil.saveBoolean(service, AppConstants.IS_HTTP_SET_TAGS_NAME, true);
		new Thread(new UserIdCheckTask(this)).start();
		if (screenMonitor != null)
			screenMonitor.register(this);
		startHeartbeat();
	}

	/** Closes the connection and its reader; the alarms stay. */
	public void disconnect() {
		closeMessageReader();
		Client c = client;
		client = null;
		if (c != null)
			c.LPTcpCloseConnect();
		isRunning = false;
		AppConstants.IS_LOGIN_SUCCESS = false;
	}

	/** Reconnects: through the reconnect alarm when byAlarm, else at once on a thread. */
	public void reconnect(boolean byAlarm) {
		AppConstants.IS_LOGIN_SUCCESS = false;
		if (byAlarm || !PushUtil2.NetworkDetector(service)) {
			disconnect();
			startReconnectAlarm();
		} else {
			new Thread(connectRunnable).start();
		}
	}

	private void startReconnectAlarm() {
		if (reconnectAlarm != null || AppConstants.IS_BARODCAST_RECCONNECTING)
			return;
		AppConstants.IS_BARODCAST_RECCONNECTING = true;
		reconnectAlarm = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		reconnectIntent = PendingIntent.getBroadcast(service, 1, new Intent(AppConstants.getActionReconnect(service)),
				PendingIntent.FLAG_UPDATE_CURRENT);
		reconnectAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000L * Math.min(reconnectCount + 1, 30),
				reconnectIntent);
		reconnectCount++;
	}

	public void sendHeartbeat() {
		if (!send("hb", null))
			reconnect(false);
	}

	public void sendCheck() {
		if (!send("ck", null))
			reconnect(false);
	}

	/** Tells the server why the connection was checked (AppConstants' cause codes). */
	public void reportScreenStatistics() {
		String cause = AppConstants.DISCONNECT_NETWORK_STATE ? AppConstants.DISCONNECT_NETWORK
				: AppConstants.OPEN_SCREEN_STATE ? AppConstants.OPEN_SCREEN
				: AppConstants.CLOSE_SCREEN_STATE ? AppConstants.CLOSE_SCREEN : AppConstants.NO_CAUSE;
		send("screen", cause);
	}

	/** Repeats the heartbeat alarm (action &lt;appkey&gt; to CheckConnectRecevier). */
	public void startHeartbeat() {
		stopHeartbeat();
		Intent intent = new Intent(service, CheckConnectRecevier.class);
		intent.setAction(appKey());
		heartbeat = PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + ConnectionHelper.heartbeatInterval, ConnectionHelper.heartbeatInterval, heartbeat);
		ConnectionHelper.setHeartbeatStarted(true);
	}

	public static void stopHeartbeat() {
		cancel(heartbeat);
		heartbeat = null;
	}

	private static void cancel(PendingIntent pi) {
		if (pi != null && alarmContext != null)
			((AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
	}

	private PendingIntent alarm(String action, long first, long repeat) {
		PendingIntent pi = PendingIntent.getBroadcast(service, action.hashCode(), new Intent(action),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		if (repeat > 0)
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + first, repeat, pi);
		else
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + first, pi);
		return pi;
	}

	/** Broadcasts the bundle to the app of appKey (com.zypush.android.intent.message.&lt;appkey&gt;). */
	public void sendBroadcastMessage(Bundle bundle, String appKey) {
		Intent intent = new Intent("com.zypush.android.intent.message." + appKey);
		intent.putExtras(bundle);
		service.sendBroadcast(intent);
	}

	public void sendMessage(Bundle bundle, String appKey) {
		sendBroadcastMessage(bundle, appKey);
	}

	public void notifyPushConnected(String appKey) {
		notifyState(appKey, AppConstants.PUSH_CONNECTSTATE_CONNECTING);
	}

	public void notifyPushDisconnected(String appKey) {
		notifyState(appKey, AppConstants.PUSH_CONNECTSTATE_DISCONNECT);
	}

	private void notifyState(String appKey, int state) {
		Bundle bundle = new Bundle();
		bundle.putString("key", AppConstants.MESSAGE_KEY_PUSHSTATECHANGED);
		bundle.putInt("value", state);
		sendBroadcastMessage(bundle, appKey);
	}

	/** Acknowledges a push: "&lt;appKey&gt;-&lt;IMEI&gt;,&lt;backFlag&gt;". */
	public void sendToServer(String ack) {
		send("ack", ack);
	}

	/** Sends the first stored click report; NotificationRemoveTask drops it once "c" "1" came. */
	public void sendOpenNotification() {
		String stored = PushUtil.getStringValue(service, AppConstants.SEND_OPEN_NOTIFICATION);
		if (stored.length() == 0)
			return;
		AppConstants.IS_sendOpenNotification_SUCCEED = false;
		if (send("open", stored.split(";")[0]))
			new Thread(new NotificationRemoveTask(this)).start();
		else
			startOpenNotifyAlarm(service);
	}

	public void startOpenNotifyAlarm(Context context) {
		stopOpenNotifyAlarm();
		openNotifyAlarm = alarm(AppConstants.getActionSendOpenNotification(context), 60000L, 0);
	}

	public void stopOpenNotifyAlarm() {
		cancel(openNotifyAlarm);
		openNotifyAlarm = null;
	}

	public void startGpsAlarm(Context context) {
		stopGpsAlarm();
		gpsAlarm = alarm(AppConstants.getActionGpsUpload(context), AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR);
	}

	public void stopGpsAlarm() {
		cancel(gpsAlarm);
		gpsAlarm = null;
	}

	/** Asks the app for its position every NAME_GPS_TIME_SPACE_INT minutes (at least one). */
	public void startLbsAlarm(Context context) {
		stopLbsAlarm();
		long every = Math.max(1, PushUtil.getInt2(context, AppConstants.NAME_GPS_TIME_SPACE_INT)) * 60000L;
		lbsAlarm = alarm(AppConstants.getActionLbsPushState(context), every, every);
	}

	public void stopLbsAlarm() {
		cancel(lbsAlarm);
		lbsAlarm = null;
	}

	private String query(String... keysAndValues) {
		StringBuilder q = new StringBuilder();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2)
				q.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1], "UTF-8"));
		} catch (Exception e) {
		}
		return q.toString();
	}

	/** The daily upload of the device (UPLOAD_URL). */
	public void uploadLbsInfo(Context context) {
		new GpsUploadThread(this, AppConstants.UPLOAD_URL + query("id", PushUtil.getString2(context, AppConstants.USERID_MESSAGE),
				"k", appKey(), "imei", PushUtil2.getIMEI(context))).start();
	}

	/** "1" from the daily upload marks today as done. */
	public void handleGpsResult(String result) {
		if ("1".equals(result == null ? null : result.trim()))
			PushUtil.saveStringStore(service, AppConstants.NAME_GPS_UPLOAD_TIME, PushUtil.today());
		AppConstants.isFirstRun = false;
	}

	public void locationRequest() {
		PushUtil.sendLbsBroadcast(service);
	}

	/** Uploads the position the app gave (UPLOAD_JINGWEIDU_ADDRESS). */
	public void uploadJingWeiDu() {
		new LocationUploadThread(this, AppConstants.UPLOAD_JINGWEIDU_ADDRESS + query("id",
				PushUtil.getString2(service, AppConstants.USERID_MESSAGE), "k", appKey(), "lng", longitude, "lat", latitude,
				"type", locationType)).start();
	}

	static void onLocationUploaded(PushClient pc, String result) {
		PushUtil.saveStringStore(pc.service, AppConstants.UPDATE_GPS_TIME, "" + System.currentTimeMillis());
		AppConstants.IS_FIRST_JINGWEIDU_RUN = false;
		AppConstants.IS_UPLOAD_JINGWEIDU_STATE = false;
	}

	static void onLocationUploadFailed(PushClient pc) {
		AppConstants.IS_UPLOAD_JINGWEIDU_STATE = false;
	}

	public void HuTuiCount(JSONArray events) {
		if (send("count", events.toString()))
			new Thread(new HutuiCountTask(this)).start();
		else {
			AppConstants.HUTUI_IS_UPLOAD = false;
			HuTuiCountAlarm();
		}
	}

	public void activeCount(JSONArray events) {
		if (send("count", events.toString()))
			new Thread(new ActiveCountTask(this)).start();
		else
			AppConstants.ACTIVE_COUNT_IS_UPLOAD = false;
	}

	/** The download counts reached the server: they are dropped. */
	public void removeHutuiSendSuccess() {
		PushUtil.saveStringStore(service, AppConstants.HUTUI_DOWNLOAD_COUNT_NAME, "");
		AppConstants.HUTUI_IS_UPLOAD = false;
		AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS = false;
	}

	/** The first two activity counts reached the server: they are dropped. */
	public void removeActiveSendSuccess() {
		try {
			JSONArray all = new JSONArray(PushUtil.getStringValue(service, AppConstants.ACTIVE_COUNT_NAME));
			JSONArray rest = new JSONArray();
			for (int i = 2; i < all.length(); i++)
				rest.put(all.get(i));
			PushUtil.saveStringStore(service, AppConstants.ACTIVE_COUNT_NAME, rest.length() == 0 ? "" : rest.toString());
		} catch (Exception e) {
			PushUtil.saveStringStore(service, AppConstants.ACTIVE_COUNT_NAME, "");
		}
		AppConstants.ACTIVE_COUNT_IS_UPLOAD_SUCCESS = false;
	}

	/** Retries the download counts in five minutes. */
	public void HuTuiCountAlarm() {
		stopHutuiAlarm();
		hutuiAlarm = alarm(AppConstants.getActionHutuiCheckCount(service), 5 * 60000L, 0);
	}

	public void stopHutuiAlarm() {
		cancel(hutuiAlarm);
		hutuiAlarm = null;
	}

	public void stopAllDownloadTasks() {
		DownloadManager.pauseAll();
	}

	/** The connection is gone: no heartbeat, no login; the reconnect alarm brings it back. */
	public void closeAlarm() {
		stopHeartbeat();
		AppConstants.IS_LOGIN_SUCCESS = false;
		startReconnectAlarm();
	}

	public void closeMessageReader() {
		if (reader != null)
			reader.stop();
		reader = null;
	}

	/** Handles a message stored for another app of this device (a whole frame). */
	public void handleMessage(String frame) {
		MessageBean bean = frame == null ? null : MessageParser.parse(frame);
		if (bean != null)
			new MessageHandler(bean, this, service);
	}

	/** An assistant app's alias, set over this connection. */
	public void handleAliasResult(String alias) {
		send("alias", alias);
	}

	public void handleTagsResult(String tags) {
		send("tags", tags);
	}

	public void handleTagsChange(String tags) {
		send("tags", tags);
	}

	@Override
	public void onScreenOn() {
		AppConstants.OPEN_SCREEN_STATE = true;
		AppConstants.CLOSE_SCREEN_STATE = false;
		if (AppConstants.IS_LOGIN_SUCCESS && ConnectOtherCheck.isCheckCompleted())
			new ConnectOtherCheck().startCheck();
	}

	@Override
	public void onScreenOff() {
		AppConstants.CLOSE_SCREEN_STATE = true;
		AppConstants.OPEN_SCREEN_STATE = false;
	}
}
