/*
 * Holds process-wide values for the push client: fixed codes, broadcast action stems, key strings,
 * and mutable static flags that other classes read and change to share login, alias, tag, upload
 * and screen state. Base URLs come from getConnectServer, which several static initializers call.
 * Each action helper at the end adds the host app's appkey meta-data to a stem, so every app using
 * the library gets its own action names. Static fields initialise top to bottom when the class
 * first loads, so SdPath and the server list must be declared before the fields built from them.
 */
package com.syvodor.push.tool;

import android.content.Context;
import android.os.Environment;

import com.syvodor.push.bean.DownloadBean2;
import com.syvodor.push.bean.MessageBean;
import com.syvodor.push.bean.PartnerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppConstants {
	/**
	 * Stems for per-app broadcast actions. The helpers near the end of the class add a dot and the
	 * appkey, so appkey abc turns COUNT_HUTUI_ACTION into COUNT_HUTUI_ACTION.abc.
	 */
	public static final String COUNT_HUTUI_ACTION = "COUNT_HUTUI_ACTION";
	public static final String INSTALL_SUCCESS_ACTION = "INSTALL_SUCCESS_ACTION";
	public static final String INSTALL_SUCCESS_PACKAGENAME = "INSTALL_SUCCESS_PACKAGENAME";
	public static final String WINDOWVIEW_SHOW_ACTION = "WINDOWVIEW_SHOW_ACTION";
	public static final String WINDOWVIEW_DISSHOW_ACTION = "WINDOWVIEW_DISSHOW_ACTION";
	public static final String RICH_DOWNLOAD_ACTION = "RICH_DOWNLOAD_ACTION";
	public static final String RICH_DOWNLOAD_COMPLETE_ACTION = "RICH_DOWNLOAD_COMPLETE_ACTION";

	public static final String HUTUI_CLOCK_BROADCAST_ACTION = "HUTUI_CLOCK_BROADCAST_ACTION";
	public static final String VERSION_NAME = "2.2.8";
	public static final int VERSION_CODE = 19;

	/**
	 * Three distinct codes, 10000 to 10002. None of them overlaps the small codes from -1 to 9
	 * used elsewhere in this class.
	 */
	public static final int VERSION_LATEST = 10000;
	public static final int VERSION_OLD_PERMIT = 10001;
	public static final int VERSION_OLD_REFUSE = 10002;
	/**
	 * Cached receiver action built by getACTION_RECEIVER_KEY; it stays null until that method
	 * first runs with a context.
	 */
	private static String receiverKey = null;
	public static final String ACTION_CLEARALAIS = "";


	/**
	 * Notification type codes run 1 to 6 and then 9; no constant here takes 7 or 8.
	 */
	public static final int NOTIFICATION_TYPE_JUSTSHOW = 1;
	public static final int NOTIFICATION_TYPE_CONNECTNET = 2;
	public static final int NOTIFICATION_TYPE_CONNECTACTIVITY = 3;
	public static final int NOTIFICATION_TYPE_DOWNLOAD = 4;
	public static final int NOTIFICATION_TYPE_ACTIVATION = 5;
	public static final int NOTIFICATION_TYPE_HUTUI = 6;
	public static final int NOTIFICATION_TYPE_ZHINENGFENFA = 9;

	public static final int RINGING_TYPE_SHAKEANDRING = 1;// 震动并响铃
	public static final int RINGING_TYPE_RING = 2;// 响铃
	public static final int RINGING_TYPE_SHAKE = 3;// 震动
	public static final int RINGING_NO = 4;// 安静

	/**
	 * Message kinds are numbered 1 to 5 and share numbers with the notification types above, so a
	 * bare int only has meaning next to the field it was read from.
	 */
	public static final int MESSAGE_TYPE_NOTIFICATION = 1;
	public static final int MESSAGE_TYPE_PRIVATE = 2;
	public static final int MESSAGE_TYPE_CUSTOM = 3;
	public static final int MESSAGE_TYPE_HUTUI = 4;
	public static final int MESSAGE_TYPE_ZHINENGFENFA = 5;

	/**
	 * Operation flags 1 to 8, all distinct, so a single int can select one operation.
	 */
	public static final int REMOVE_FLAG = 1;
	public static final int EXIT_FLAG = 2;
	public static final int SETALIAS_FLAG = 3;// 设置别名
	public static final int CLEARALIAS_FLAG = 4;// 清除别名
	public static final int SET_TAGS = 5;
	public static final int REMOVE_TAGS = 6;
	public static final int RICH_ACTION_DOWN_TYPE = 7;
	public static final int RICH_ACTION_SELECT_TYPE = 8;

	/**
	 * Reason codes are strings, not ints, so callers must compare them with equals. Values run
	 * from 0 (NO_CAUSE) to 7 (ONLINE_PUSH_TIME); ONLINE_PUSH_STARTTIME is a key, not a code.
	 */
	public static final String ONLINE_PUSH_TIME = "7";
	public static final String ONLINE_PUSH_STARTTIME = "ONLINE_PUSH_STARTTIME";
	public static final String DISCONNECT_NETWORK = "1";
	public static final String OPEN_SCREEN = "2";
	public static final String CLOSE_SCREEN = "3";
	public static final String CHANGE_NETWORK = "6";
	public static final String CONNECT_FAILED = "4";
	public static final String LOGIN_FAILEDE = "5";
	public static final String NO_CAUSE = "0";

	/**
	 * Key strings whose value equals the field name; TEXT_STYLE is the exception and holds the
	 * string 0.
	 */
	public static final String NETWORK_TYPE_NAME = "NETWORK_TYPE_NAME";
	public static final String UPLOAD_COUNT_TIME_NAME = "UPLOAD_COUNT_TIME_NAME";
	public static final String IS_UPLOAD_NAME = "IS_UPLOAD_NAME";
	public static final String DIS_NETWORK_TIME_NAME = "DIS_NETWORK_TIME_NAME";
	public static final String USERID_MESSAGE = "USERID_MESSAGE";
	public static final String TEXT_STYLE = "0";

	/**
	 * Relative directory name. RICH_DOWN_DIR adds a pic subfolder and ends in a slash, so a file
	 * name can be appended directly.
	 */
	public static final String DOWNLOAD_DIR = "ZYDownLoad";
	public static final String RICH_DOWN_DIR = DOWNLOAD_DIR + "/pic/";
	/**
	 * Fixed icon addresses that do not go through getConnectServer, so the push.http setting does
	 * not change them.
	 */
	public static final String PAUSE_URL = "http://dl1.pushassets.example/rpush/client/ico/pause.png";
	public static final String PLAY_URL = "http://dl1.pushassets.example/rpush/client/ico/play.png";
	public static final String MUSIC_URL = "http://dl1.pushassets.example/rpush/client/ico/music1.png";
	public static final String PICTURE_URL = "http://dl1.pushassets.example/rpush/client/ico/picture1.png";
	public static final String VIDEO_URL = "http://dl1.pushassets.example/rpush/client/ico/video1.png";
	public static final String DOWN_URL = "http://dl1.pushassets.example/rpush/client/ico/down.png";
	/**
	 * Shared partner data, null until another class assigns it.
	 */
	public static PartnerInfo PNBean = null;

	/**
	 * 设置当前连接的连接状态
	 */
	public static final int PUSH_CONNECTSTATE_CONNECTING = 1;
	public static final int PUSH_CONNECTSTATE_DISCONNECT = 2;

	/**
	 * These key strings are not final, so any class may reassign them at run time.
	 */
	public static String PUSH_START_TIME = "PUSH_START_TIME";
	public static String PUSH_END_TIME = "PUSH_END_TIME";
	public static String CONNECT_STATE_NAME = "CONNECT_STATE_NAME";
	public static String PUSH_DAYS = "PUSH_DAYS";

	/**
	 * Fixed service names; unlike the action helpers below, they carry no appkey suffix.
	 */
	public static String MAIN_RECEIVER_SERVICE_INFO = "com.syvodor.push.MAINCLIENT";
	public static String ASSISTANT_RECEIVER_SERVICE_INFO = "com.syvodor.push.ASSISTANTCLIENT";

	/**
	 * Mutable flags shared by every class in the process; they return to these starting values
	 * only when the class loads again in a new process.
	 */
	public static boolean isRestartService = false;
	public static String LAUNCHER_NANE = "LAUNCHER_NANE";

	public static boolean IS_LOGINFAIL_OR_CONNECTFAIL = false;
	public static boolean IS_BARODCAST_RECCONNECTING = false;
	public static boolean IS_SEND_PUSH = false;
	/**
	 * Starts true, while the other connection flags next to it start false.
	 */
	public static boolean IS_RECONNECTING = true;

	/**
	 * 登陆发送的包是否成功
	 */
	public static boolean RESULT_CONNECT = true;

	public static String ACTION_HEART_BROAD = "ACTION_HEART_BROAD";

	/**
	 * 别名
	 */
	public static boolean IS_SET_ALAIS_SUCCESS = false;
	/**
	 * Alias state: one flag records whether an alias order was accepted, one whether it succeeded,
	 * and IS_SET_ALIAN_ING marks a request in progress.
	 */
	public static boolean IS_ACCECT_ALAIS_ORDER = false;
	public static String SET_ALIAS_NAME = "SET_ALIAS_NAME";
	public static String ACCPET_ALIAS_NAME = "";
	public static String IS_HTTP_SET_ALIAS_NAME = "IS_HTTP_SET_ALIAS_NAME";
	public static boolean IS_SET_ALIAN_ING = false;

	/**
	 * 标签
	 */
	public static boolean IS_SET_TAGS_SUCCESS = false;
	/**
	 * Tag state mirrors the alias fields above. ACTION_SET_TAGS and ACTION_REMOVE_TAGS get no
	 * appkey suffix anywhere in this class.
	 */
	public static boolean IS_ACCPET_TAGS_ORDER = false;
	public static String SET_TAGS_NAME = "SET_TAGS_NAME";
	public static String ACCPET_TAGS_NAME = "";
	public static String ACTION_SET_TAGS = "ACTION_SET_TAGS";
	public static String ACTION_REMOVE_TAGS = "ACTION_REMOVE_TAGS";
	public static String IS_HTTP_SET_TAGS_NAME = "IS_HTTP_SET_TAGS_NAME";
	public static boolean IS_SET_TAGS_ING = false;

	/**
	 * 是否打印日志
	 */
	public static boolean IS_SHOW_LOG = true;

	/**
	 * 登陆是否成功
	 */
	public static boolean IS_LOGIN_SUCCESS = false;

	/**
	 * IS_LOGIN_SUCCESS holds the login result and IS_LOGINING covers an attempt in progress; both
	 * start false.
	 */
	public static boolean IS_LOGINING = false;

	/**
	 * 别名，标签的回调
	 */
	public static String MESSAGE_BACK_FLAG = "MESSAGE_BACK_FLAG";

	/**
	 * 设置通知静止在状态栏的静止标识
	 */
	public static String MESSAGE_KEY_NOTIFICATION = "MESSAGE_KEY_NOTIFICATION";

	/**
	 * Callback keys for login, connection, state, alias and tag events; each value equals its
	 * field name.
	 */
	public static final String MESSAGE_KEY_LOGIN = "MESSAGE_KEY_LOGIN";
	/**
	 * 连接服务器回调
	 */
	public static final String MESSAGE_KEY_CONNECT = "MESSAGE_KEY_CONNECT";
	// 推送状态改变回调
	public static final String MESSAGE_KEY_PUSHSTATECHANGED = "MESSAGE_KEY_PUSHSTATECHANGED";
	public static final String MESSAGE_KEY_EMPTY = "MESSAGE_KEY_EMPTY";
	public static final String MESSAGE_KEY_LGOUT = "MESSAGE_KEY_LGOUT";

	public static final String MESSAGE_KEY_CUSTOM = "MESSAGE_KEY_CUSTOM";
	public static final String MESSAGE_KEY_SETALIAS = "MESSAGE_KEY_SETALIAS";
	public static final String MESSAGE_KEY_CLEANALIAS = "MESSAGE_KEY_CLEANALIAS";
	public static final String MESSAGE_KEY_NONORM = "MESSAGE_KEY_NONORM";
	public static final String MESSAGE_KEY_NOMATCH = "MESSAGE_KEY_NOMATCH";
	public static final String MESSAGE_KEY_SETTAGS = "MESSAGE_KEY_SETTAGS";
	public static final String MESSAGE_KEY_CLEANTAGS = "MESSAGE_KEY_CLEANTAGS";



	public static boolean IS_SHOW_NOTIFICATION_LOG = true;

	/**
	 * Notification静止在通知栏的标识
	 */

	public static String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static String NOTIFICATION_CONTENT = "NOTIFICATION_CONTENT";
	public static String NOTIFICATION_EXT = "NOTIFICATION_EXT";

	public static boolean isFirstRun = false;

	/**
	 * GPS信息
	 */
	public static final String NAME_GPS_TIME_SPACE_INT = "NAME_GPS_TIME_SPACE_INT";
	/**
	 * ACTION_GPS_UPDATE is the stem that getActionGpsUpload suffixes with the appkey.
	 */
	public static final String NAME_GPS_UPLOAD_TIME = "NAME_GPS_UPLOAD_TIME";
	public static final String NAME_IS_ALLOW_UPLOAD_BOOLEAN = "NAME_IS_ALLOW_UPLOAD_BOOLEAN";
	public static final String ACTION_GPS_UPDATE = "ACTION_GPS_UPDATE";
	public static final String UPDATE_GPS_TIME = "UPDATE_GPS_TIME";
	/**
	 * Location upload flags; all three start false.
	 */
	public static boolean UPLOADING_GPS_STATE = false;

	public static boolean IS_UPLOAD_JINGWEIDU_STATE = false;
	public static boolean IS_FIRST_JINGWEIDU_RUN = false;

	public static final int RESULT_I = -1; // 报文不完整
	public static final int RESULT_N = 0;// 异常
	public static final int RESULT_Y = 1; // 正常

	/**
	 * Evaluated once at class load. Concatenating with an empty string turns the File into its
	 * path text, so SdPath and everything built from it keep that path even if storage moves
	 * later.
	 */
	public static String SdPath = "" + Environment.getExternalStorageDirectory();
	/**
	 * Final and built from SdPath at load time, so reassigning SdPath afterwards leaves SD_DIR
	 * unchanged.
	 */
	public static final String SD_DIR = SdPath + "/safe/";
	public static boolean DISCONNECT_NETWORK_STATE = false;
	/**
	 * ConnectOtherCheckTask sets OPEN_SCREEN_STATE back to false when the server answers its
	 * heartbeat.
	 */
	public static boolean OPEN_SCREEN_STATE = false;
	public static boolean CLOSE_SCREEN_STATE = false;

	public static boolean IS_UPLOAD_COUNT = false;
	public static boolean IS_UPLOAD_COUNT_STATE = false;
	/**
	 * Not final, but computed from SdPath at load time like SD_DIR. Its last segment matches
	 * fileName below, but the two are separate literals, so changing one leaves the other as it
	 * was.
	 */
	public static String COUNT_FILE_ADDRESS = SdPath + "/safe/count.txt";

	public static String LOGIN_COUNT_NAME = "LOGIN_COUNT_NAME";
	public static String LOGIN_COUNT_TIME_NAME = "LOGIN_COUNT_TIME_NAME";
	public static String UPADTE_RECONNECT_TIME_NAME = "UPADTE_RECONNECT_TIME_NAME";
	public static final String fileName = "count.txt";

	/**
	 * Rich-media download state shared between classes; rich_bean and downList start null, so
	 * readers must check them before use.
	 */
	public static DownloadBean2 rich_bean = null;
	public static List downList = null;
	/**
	 * 虎扭是否上传成功
	 **/
	public static boolean HUTUI_COUNT_IS_SEND_SUCCESS = false;
	/**
	 * 虎推是否上传
	 **/
	public static boolean HUTUI_IS_UPLOAD = false;

	public static String NOTIFICATION_ICON_NAME = "NOTIFICATION_ICON_NAME";

	/**
	 * Counting keys for hutui and active statistics. The upload and upload-success flag pairs
	 * start false.
	 */
	public static final String COUNT_HUTUI_NAME = "COUNT_HUTUI_NAME";
	public static final String ACTIVE_COUNT_NAME = "ACTIVE_COUNT_NAME";
	public static String ACTIVE_COUNT_ACTION = "ACTIVE_COUNT_ACTION";
	public static final String CLIENT_DEVICE_ID = "CLIENT_DEVICE_ID";
	public static boolean ACTIVE_COUNT_IS_UPLOAD = false;

	public static boolean ACTIVE_COUNT_IS_UPLOAD_SUCCESS = false;

	public static final String HUTUI_DOWNLOAD_COUNT_NAME = "HUTUI_DOWNLOAD_COUNT_NAME";

	public static final String INSTALL_OR_PHONE_ACTION = "INSTALL_OR_PHONE_ACTION";

	/**
	 * 提醒App
	 */
	public static String IS_OPEN_REMIND_ACTION = "IS_OPEN_REMIND_ACTION";
	public static String OPEN_REMIND_MESSAGE_NAME = "OPEN_REMIND_MESSAGE_NAME";
	public static boolean IS_START_ACTIVITY = false;
	public static boolean IS_SUCCESS_GET_REMIND_RESULT = false;
	public static String REMIND_LAST_TIME_CONNECT_SERVICE = "REMIND_LAST_TIME_CONNECT_SERVICE";

	/**
	 * 是否开启连接
	 */
	public static boolean IS_START_CONNECT = false;
	public static boolean isReAutoConnect = true;
	public static final String ACTION_RECEIVER_VERSION = "ACTION_RECEIVER_VERSION";
	public static String ACTION_RESTART = "ACTION_RESTART";

	/**
	 * Private pool that only getConnectServer changes. It is declared before UNINSTALL_URL, so the
	 * list already exists when that initializer fills it, and the URL fields further down reuse
	 * the filled list.
	 */
	private static List connectServers = new ArrayList();

	/**
	 * Shared message, null until assigned.
	 */
	public static MessageBean messageBean = null;

	public static boolean IS_sendOpenNotification_SUCCEED = false;

	public static String SEND_OPEN_NOTIFICATION = "SEND_OPEN_NOTIFICATION";
	public static String NOTIFICATION_DOWNLOAD_ACTION = "NOTIFICATION_DOWNLOAD_ACTION";

	public static String NOTIFICATION_FLAG_BUNDLE = "NOTIFICATION_FLAG_BUNDLE";
	public static String IS_AUTOSTART_NAME = "IS_AUTOSTART_NAME";

	/**
	 * Draws one random base at class load and keeps it, even though later calls to
	 * getConnectServer may return other bases.
	 */
	public static String UNINSTALL_URL = getConnectServer();

	public static String UNISTALL_FILE_NAME = "UNISTALL_FILE_NAME";

	/**
	 * Refills the list with ten bases when it is null or empty, then returns one picked at random.
	 * With ten entries, nextInt(10) yields 0 to 9, so the index is always valid. Every call draws
	 * again. The setting push.http (a base URL ending with a slash) replaces the list.
	 */
	public static String getConnectServer() {
		// When the push.http system property is set, its value is returned as is and the list is
		// not filled.
		if (System.getProperty("push.http") != null) {
			return System.getProperty("push.http");
		}
		// Recreates the list if it is null, so the size check below does not throw.
		if (connectServers == null) {
			connectServers = new ArrayList();
		}
		if (connectServers.size() == 0) {
			connectServers.add("http://dev1.pushserver.example/push/");
			connectServers.add("http://dev2.pushserver.example/push/");
			connectServers.add("http://dev3.pushserver.example/push/");
			connectServers.add("http://dev4.pushserver.example/push/");
			connectServers.add("http://dev5.pushserver.example/push/");
			connectServers.add("http://dev6.pushserver.example/push/");
			connectServers.add("http://dev7.pushserver.example/push/");
			connectServers.add("http://dev8.pushserver.example/push/");
			connectServers.add("http://dev9.pushserver.example/push/");
			connectServers.add("http://dev10.pushserver.example/push/");
		}

		// The bound comes from the list size, so the index always falls inside the list.
		Random r = new Random();
		int index = r.nextInt(connectServers.size());
		return (String) connectServers.get(index);
	}

	/**
	 * Each of these fields calls getConnectServer separately, so they can point at different
	 * bases. For example, UPLOAD_URL could be the third base plus userPhone while
	 * UPLOAD_SINGLE_URL is the seventh base plus App.
	 */
	public static String UPLOAD_URL = getConnectServer() + "userPhone";
	public static String UPLOAD_SINGLE_URL = getConnectServer() + "App";
	public static String UPLOAD_JINGWEIDU_ADDRESS = getConnectServer() + "point";

	/**
	 * Builds the action from a fixed prefix plus the appkey meta-data of the application context,
	 * then caches it. Because the prefix is never empty, the first call fixes the key for the life
	 * of the process, and a later context with another appkey still gets the cached key.
	 */
	public static String getACTION_RECEIVER_KEY(Context context) {
		if ((receiverKey == null) || (receiverKey.length() <= 0)) {
			receiverKey = "com.zypush.android.intent.message.";
			receiverKey = receiverKey + PushUtil2.getMetaDataByKey(context.getApplicationContext(), "appkey");
		}
		return receiverKey;
	}

	/**
	 * 点击之后执行的广播
	 */
	public static String ACTION_NOTIFICATION_OPENED = "com.zypush.android.intent.NOTIFICATION_OPENED.";

	public static final String ACTION_LBS_PUSH_STATE = "ACTION_LBS_PUSH_STATE";
	public static final String ACTION_LBS_PUSH_UPLOAD = "ACTION_LBS_PUSH_UPLOAD";
	public static final String ACTION_LBS_PUSH = "com.zypush.android.intent.LBS_PUSH";

	/**
	 * Shared list that starts empty rather than null.
	 */
	public static List huiTuiList = new ArrayList();

	/**
	 * Each getter below builds a new string on every call from a stem, a dot and the appkey read
	 * again from the given context; getACTION_RECEIVER_KEY is the one that caches. With appkey
	 * abc, this gives ACTION_LBS_PUSH.abc with that field's text in place of the name.
	 */
	public static String getActionLbsPush(Context context) {
		return ACTION_LBS_PUSH + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionLbsPushState(Context context) {
		return ACTION_LBS_PUSH_STATE + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionLbsPushUpload(Context context) {
		return ACTION_LBS_PUSH_UPLOAD + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionGpsUpload(Context context) {
		return ACTION_GPS_UPDATE + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	/**
	 * Uses a literal reconnect prefix instead of a field, so appkey abc gives reconnect.abc.
	 */
	public static String getActionReconnect(Context context) {
		return "reconnect." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionSendOpenNotification(Context context) {
		return SEND_OPEN_NOTIFICATION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	/**
	 * No dot is added here because ACTION_NOTIFICATION_OPENED already ends with one.
	 */
	public static String getActionNotificationOpened(Context context) {
		return ACTION_NOTIFICATION_OPENED + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionNotificationDownload(Context context) {
		return NOTIFICATION_DOWNLOAD_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionHutuiCheckCount(Context context) {
		return HUTUI_CLOCK_BROADCAST_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionHutuiCount(Context context) {
		return COUNT_HUTUI_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionInstallSuccessAction(Context context) {
		return INSTALL_SUCCESS_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionActiveCount(Context context) {
		return ACTIVE_COUNT_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionRichDownload(Context context) {
		return RICH_DOWNLOAD_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionRichDownloadComplete(Context context) {
		return RICH_DOWNLOAD_COMPLETE_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionRemind(Context context) {
		return IS_OPEN_REMIND_ACTION + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

	public static String getActionRestart(Context context) {
		return ACTION_RESTART + "." + PushUtil2.getMetaDataByKey(context, "appkey");
	}

}
