package com.syvodor.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.syvodor.push.bean.DownloadBean2;
import com.syvodor.push.bean.NotificationInfo;
import com.syvodor.push.dialog.DownloadDialog;
import com.syvodor.push.popup.PushWindow;
import com.syvodor.push.providers.DownloadManager;
import com.syvodor.push.providers.DownloadRequest;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.ConnectionHelper;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.PushClient;
import com.syvodor.push.tool.PushUtil;
import com.syvodor.push.tool.PushUtil2;

import org.json.JSONObject;

/**
 * The push service: holds the connection (PushService.connection) and carries out what
 * PushManager and the notifications ask for through the intent extra "action".
 */
public class PushService extends Service {
	public static PushClient connection;
	public static boolean serviceAlive;
	public final BroadcastReceiver connectReceiver = new MainServiceReceiver(this);
	public final BroadcastReceiver commandReceiver = new AssistantServiceReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceAlive = true;
	}

	@Override
	public void onDestroy() {
		serviceAlive = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent == null ? null : intent.getExtras();
		String action = extras == null ? null : extras.getString("action");
		try {
			handle(action, extras);
		} catch (Exception e) {
			Logger.error("Log", "PushService " + action + ": " + e);
		}
		return START_STICKY;
	}

	private void handle(String action, Bundle extras) throws Exception {
		String appKey = PushUtil2.getMetaDataByKey(this, "appkey");
		if (action == null || action.equals(AppConstants.getActionRestart(this))) {
			initConnection();
		} else if (action.equals("ACTION_BINDALAIS") || action.equals("ACTION_CLEANALAIS")) {
			String alias = extras.getString("alias");
			String resultKey = action.equals("ACTION_BINDALAIS") ? AppConstants.MESSAGE_KEY_SETALIAS
					: AppConstants.MESSAGE_KEY_CLEANALIAS;
			AppConstants.ACCPET_ALIAS_NAME = alias;
			if (connection != null && AppConstants.IS_LOGIN_SUCCESS
					&& PushUtil.getBoolean2(this, AppConstants.IS_HTTP_SET_ALIAS_NAME)) {
				AppConstants.IS_SET_ALAIS_SUCCESS = false;
				AppConstants.IS_ACCECT_ALAIS_ORDER = false;
				AppConstants.IS_SET_ALIAN_ING = true;
				connection.handleAliasResult(alias);
				new Thread(new AliasTimeoutTask(this)).start();
			} else if (connection != null) {
				new Thread(new SetAliasTask(this, alias, resultKey)).start();
			}
		} else if (action.equals(AppConstants.ACTION_SET_TAGS) || action.equals(AppConstants.ACTION_REMOVE_TAGS)) {
			String tags = extras.getString("tags");
			String resultKey = action.equals(AppConstants.ACTION_SET_TAGS) ? AppConstants.MESSAGE_KEY_SETTAGS
					: AppConstants.MESSAGE_KEY_CLEANTAGS;
			AppConstants.ACCPET_TAGS_NAME = tags;
			if (connection != null && AppConstants.IS_LOGIN_SUCCESS
					&& PushUtil.getBoolean2(this, AppConstants.IS_HTTP_SET_TAGS_NAME)) {
				AppConstants.IS_SET_TAGS_SUCCESS = false;
				AppConstants.IS_ACCPET_TAGS_ORDER = false;
				AppConstants.IS_SET_TAGS_ING = true;
				connection.handleTagsResult(tags);
				new Thread(new TagsTimeoutTask(this)).start();
			} else if (connection != null) {
				new Thread(new SetTagTask(this, tags, resultKey)).start();
			}
		} else if (action.equals(AppConstants.IS_OPEN_REMIND_ACTION)) {
			if (extras.getBoolean("open")) {
				PushUtil.saveStringStore(this, AppConstants.REMIND_LAST_TIME_CONNECT_SERVICE, "" + System.currentTimeMillis());
				ConnectionHelper.remind(this);
			}
		} else if (action.equals("STOPMESSAGE") || action.equals("STARTMESSAGE")) {
			PushUtil.saveBoolean(this, appKey, action.equals("STOPMESSAGE"));
		} else if (action.equals("ACTION_DOWNLOAD")) {
			JSONObject download = new JSONObject(extras.getString("value"));
			String url = download.getString("url");
			String name = download.optString("name", Uri.parse(url).getLastPathSegment());
			PushUtil.startDownloadService(this);
			new DownloadManager(getContentResolver(), getPackageName()).enqueue(new DownloadRequest(Uri.parse(url))
					.setDestination(PushUtil.getOrCreateSdDir(AppConstants.DOWNLOAD_DIR), name).setTitle(name));
		} else if (action.equals("ACTION_HUTUI_DOWNLOAD") || action.equals("ACTION_ZHINENG_DOWNLOAD")) {
			NotificationInfo info = (NotificationInfo) extras.getSerializable("value");
			new PushWindow(this, info, action.equals("ACTION_HUTUI_DOWNLOAD") ? "0" : "1").showWindow();
		} else if (action.equals(getRichMediaAction(this))) {
			NotificationInfo info = (NotificationInfo) extras.getSerializable("value");
			new DownloadDialog(this, new DownloadBean2(info)).show();
		}
	}

	/** Starts the connection on a thread of its own, and fetches the remark count (remark.temp). */
	void initConnection() {
		new PushStartThread(this).start();
		new RemarkSaveThread(this, AppConstants.getConnectServer() + "remark?k=" + PushUtil2.getMetaDataByKey(this, "appkey")).start();
	}

	static void startPush(PushService service) {
		if (connection == null)
			connection = new PushClient(service);
		if (!connection.isRunning)
			connection.reconnect(false);
	}

	static void startDelayed(PushService service) {
		startPush(service);
	}

	/** Tells the app of appKey that the shared connection is down. */
	static void sendPush(PushService service, String appKey) {
		if (connection != null)
			connection.notifyPushDisconnected(appKey);
	}

	/** A message kept for packageName was handed over: it is no longer kept. */
	static void onPackageMessageHandled(PushService service, Context context, String packageName) {
		if (AppConstants.PNBean != null)
			AppConstants.PNBean.getMessageMap().remove(packageName);
	}

	public static String getRichMediaAction(Context context) {
		return AppConstants.getActionRichDownload(context);
	}

	/** The HTTP alias reply: "1" is done. */
	void onAliasReply(String response, String resultKey) {
		reply(response, resultKey, AppConstants.SET_ALIAS_NAME, AppConstants.ACCPET_ALIAS_NAME);
	}

	/** The HTTP tags reply: "1" is done. */
	void onTagsReply(String response, String resultKey) {
		reply(response, resultKey, AppConstants.SET_TAGS_NAME, AppConstants.ACCPET_TAGS_NAME);
	}

	private void reply(String response, String resultKey, String prefKey, String value) {
		boolean ok = response != null && response.trim().equals("1");
		if (ok)
			PushUtil.saveStringStore(this, prefKey, value);
		Bundle bundle = new Bundle();
		bundle.putString("key", resultKey);
		bundle.putInt("value", ok ? 1 : 0);
		connection.sendMessage(bundle, PushUtil2.getMetaDataByKey(this, "appkey"));
	}
}
