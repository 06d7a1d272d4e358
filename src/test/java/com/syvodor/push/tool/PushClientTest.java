package com.syvodor.push.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvodor.push.bean.DownloadBean;
import com.syvodor.push.receiver.CheckConnectRecevier;
import com.syvodor.push.service.PushService;
import com.welvatia.duoxue.R;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.push.PushServer;

/**
 * The push jobs over a real connection (native lptcpjin) to the push server stand-in, started on
 * free loopback ports; the library is driven the way the app drives it (PushManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {
	static final String KEY = "duoxuepush";
	static PushServer server;
	Application app;
	ServiceController<PushService> service;
	PushClient client;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PushServer.start(0, 0);
		System.setProperty("push.server", "127.0.0.1:" + server.tcpPort());
		System.setProperty("push.http", "http://127.0.0.1:" + server.httpPort() + "/");
		// as in a fresh process, should an earlier test of this JVM have loaded the constants
		AppConstants.UPLOAD_URL = AppConstants.getConnectServer() + "userPhone";
		AppConstants.UPLOAD_SINGLE_URL = AppConstants.getConnectServer() + "App";
		AppConstants.UPLOAD_JINGWEIDU_ADDRESS = AppConstants.getConnectServer() + "point";
	}

	static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 25000; !done.call(); Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** Job 1: connect as HomePageActivity does; the service the library starts logs in. */
	@Before
	public void connect() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PushService.connection = null;
		AppConstants.IS_LOGIN_SUCCESS = false;
		AppConstants.IS_RECONNECTING = true;
		AppConstants.IS_BARODCAST_RECCONNECTING = AppConstants.HUTUI_IS_UPLOAD = false;
		final int logins = server.reports("login").size();
		assertTrue(PushManager.getInstance().connect(app, true));
		service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		await(() -> AppConstants.IS_LOGIN_SUCCESS && server.reports("login").size() > logins);
		client = PushService.connection;
		assertTrue(server.reports("login").get(logins).startsWith(KEY + " "));
		assertEquals(PushUtil2.getIMEI(app), PushUtil.getStringValue(app, AppConstants.USERID_MESSAGE));
		assertTrue(broadcasts().stream().anyMatch(i -> "MESSAGE_KEY_LOGIN".equals(i.getStringExtra("key"))));
	}

	@After
	public void close() {
		if (PushService.connection != null)
			PushService.connection.disconnect();
		PushService.connection = null;
	}

	/** The broadcasts so far (a copy: the connection's thread adds to them). */
	List<Intent> broadcasts() {
		return new java.util.ArrayList<Intent>(shadowOf(app).getBroadcastIntents());
	}

	/** Hands the service what PushManager started it with. */
	void deliver() {
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
	}

	List<Notification> notifications() {
		for (;;)
			try {
				return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			} catch (java.util.ConcurrentModificationException e) {
				// the connection's thread posted one meanwhile
			}
	}

	String text(Notification n, int id) {
		View v = n.contentView.apply(app, null);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Jobs 3 and 11: a pushed notification in the layout; its tap opens the url; the set icon. */
	@Test
	public void notificationFromServer() throws Exception {
		PushManager.getInstance().setNotificationIcon(app, android.R.drawable.star_on);
		server.send(KEY, 1, "{\"content\":\"hello\",\"title\":\"News\",\"ext\":\"x\",\"respondType\":2,"
				+ "\"respondMsg\":\"{\\\"url\\\":\\\"http://example.org/a\\\"}\"}");
		await(() -> notifications().size() == 1);
		Notification n = notifications().get(0);
		assertEquals(R.layout.push_notification, n.contentView.getLayoutId());
		assertEquals("News", text(n, R.id.myNotification_imageView_title));
		assertEquals("hello", text(n, R.id.myNotification_imageView_content));
		assertEquals(android.R.drawable.star_on, n.icon);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://example.org/a", tap.getDataString());
		await(() -> server.reports("ack").contains(KEY + "-" + PushUtil2.getIMEI(app) + ",m" + serverFlag()));
	}

	/** A title shows without ext, and ext without a title still posts its notification. */
	@Test
	public void titleAndExtAreEachOptional() throws Exception {
		server.send(KEY, 1, "{\"content\":\"a\",\"title\":\"T\"}");
		await(() -> notifications().size() == 1);
		assertEquals("T", text(notifications().get(0), R.id.myNotification_imageView_title));
		server.send(KEY, 1, "{\"content\":\"b\",\"ext\":\"e\"}");
		await(() -> notifications().size() == 2);
	}

	static int serverFlag() {
		return Integer.parseInt(server.reports("ack").get(server.reports("ack").size() - 1).replaceAll(".*,m", ""));
	}

	/** Job 4: a custom message reaches the app as a broadcast. */
	@Test
	public void customMessage() throws Exception {
		server.send(KEY, 3, "level up");
		await(() -> broadcasts().stream().anyMatch(i -> "MESSAGE_KEY_CUSTOM".equals(i.getStringExtra("key"))
				&& "level up".equals(i.getStringExtra("value"))
				&& ("com.zypush.android.intent.message." + KEY).equals(i.getAction())));
	}

	/** Job 5: the tap of a plain notification is reported, and the report is cleared on "c" "1". */
	@Test
	public void clickReport() throws Exception {
		server.send(KEY, 1, "{\"content\":\"tap me\"}");
		await(() -> notifications().size() == 1);
		notifications().get(0).contentIntent.send();
		await(() -> server.reports("open").size() > 0
				&& PushUtil.getStringValue(app, AppConstants.SEND_OPEN_NOTIFICATION).isEmpty());
		assertTrue(server.reports("open").get(server.reports("open").size() - 1).startsWith(KEY + "-"));
	}

	/** Job 6: heartbeat answered; when the server goes away, the client logs in again once it is back. */
	@Test
	public void heartbeatAndReconnect() throws Exception {
		ConnectOtherCheck.serverReplied = false;
		new CheckConnectRecevier().onReceive(app, new Intent(KEY));
		await(() -> ConnectOtherCheck.serverReplied);
		int tcp = server.tcpPort(), http = server.httpPort();
		server.stop();
		await(() -> !AppConstants.IS_LOGIN_SUCCESS);
		server = PushServer.start(tcp, http);
		// nothing from outside: only what the client scheduled fires
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		await(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
				if (alarms.getScheduledAlarms().contains(a)) // not cancelled by one fired before it
					alarms.fireAlarm(a);
			return AppConstants.IS_LOGIN_SUCCESS && server.reports("login").size() == 1;
		});
	}

	/** Jobs 7 and 8: alias and tags set over the connection and kept by the server. */
	@Test
	public void aliasAndTags() throws Exception {
		PushManager.getInstance().bindAlias(app, "kid 1");
		deliver();
		await(() -> "kid 1".equals(server.aliases.get(KEY + "/" + PushUtil2.getIMEI(app))));
		await(() -> "kid+1".equals(PushUtil.getStringValue(app, AppConstants.SET_ALIAS_NAME)));
		PushManager.getInstance().setTags(app, Arrays.asList("math ", "art"));
		deliver();
		await(() -> Arrays.asList("math", "art").equals(server.tags.get(KEY + "/" + PushUtil2.getIMEI(app))));
	}

	/** Job 9: while stopped, a push is acknowledged but shows nothing; started again, it shows. */
	@Test
	public void stopAndStartReceiving() throws Exception {
		PushManager.getInstance().isStopMessage(app, true);
		deliver();
		server.send(KEY, 1, "{\"content\":\"silent\"}");
		PushManager.getInstance().isStopMessage(app, false);
		await(() -> server.reports("ack").size() > 0);
		deliver();
		server.send(KEY, 1, "{\"content\":\"loud\"}");
		await(() -> notifications().size() > 0);
		assertEquals(1, notifications().size());
		assertEquals("loud", text(notifications().get(0), R.id.myNotification_imageView_content));
	}

	/** Jobs 10 and 17: the daily device upload and the remark count after login, and the position the app gives. */
	@Test
	public void gpsUpload() throws Exception {
		await(() -> server.reports("userPhone").size() > 0 && "1".equals(new DataReader(app, "remark.temp").read()));
		PushManager.getInstance().isAllowUploadGpsMessage(app, true, 1);
		PushManager.getInstance().UploadGpsMessage(app, "116.4", "39.9", "gps");
		await(() -> server.reports("point").stream().anyMatch(r -> r.contains("lng=116.4") && r.contains("lat=39.9")));
	}

	/** Jobs 14 and 15: an installed pushed app is reported, and counted (kept while another upload runs). */
	@Test
	public void installCount() throws Exception {
		DownloadBean bean = new DownloadBean("Game", "http://127.0.0.1/g.apk", "com.game");
		bean.setStatus("0");
		AppConstants.downList = new java.util.ArrayList<DownloadBean>(Arrays.asList(bean));
		AppConstants.HUTUI_IS_UPLOAD = true;
		new com.syvodor.push.receiver.PackageActionsReceiver().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.game")));
		await(() -> server.reports("App").stream().anyMatch(r -> r.contains("p=com.game")));
		await(() -> PushUtil.getStringValue(app, AppConstants.HUTUI_DOWNLOAD_COUNT_NAME).contains("\"type\":\"1\""));
	}

	/** Job 16: a second app of this device logs in: the main connection learns its package. */
	@Test
	public void assistantAppSharesTheConnection() throws Exception {
		try (Socket other = new Socket("127.0.0.1", server.tcpPort())) {
			OutputStream out = other.getOutputStream();
			out.write(("<zy>{\"cmd\":\"login\",\"appkey\":\"other\",\"imei\":\"" + PushUtil2.getIMEI(app)
					+ "\",\"package\":\"com.other\"}</zy>").getBytes(StandardCharsets.UTF_8));
			await(() -> AppConstants.PNBean != null && AppConstants.PNBean.getPackageMap().containsValue("com.other"));
			assertFalse(AppConstants.PNBean.getPackageMap().containsValue(app.getPackageName()));
		}
	}

	/** Job 2: the come-back reminder is armed; once its days passed, the server's text shows within its hours. */
	@Test
	public void comeBackReminder() throws Exception {
		assertTrue(PushManager.getInstance().isOpenRemind(app, true, "miss you", 7, 18, 19));
		deliver();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> a.operation != null
				&& ("remindDays." + KEY).equals(shadowOf(a.operation).getSavedIntent().getAction())));
		server.command("remind " + KEY + " 3 0 23 come back");
		org.json.JSONObject stored = new org.json.JSONObject(PushUtil.getStringValue(app, AppConstants.OPEN_REMIND_MESSAGE_NAME));
		stored.put("openTime", System.currentTimeMillis() - 4 * 86400000L);
		PushUtil.saveStringStore(app, AppConstants.OPEN_REMIND_MESSAGE_NAME, stored.toString());
		PushUtil.saveStringStore(app, AppConstants.REMIND_LAST_TIME_CONNECT_SERVICE, "" + (System.currentTimeMillis() - 2 * 86400000L));
		AppConstants.IS_START_ACTIVITY = false;
		new CheckConnectRecevier().onReceive(app, new Intent("remindDays." + KEY));
		await(() -> notifications().size() == 1);
		assertEquals("come back", shadowOf(notifications().get(0)).getContentText());
	}

	/** Job 12: a rich-media push: its tap shows the download overlay; confirmed, the file is fetched and played. */
	@Test
	public void richMediaDownload() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String url = "http://127.0.0.1:" + server.httpPort() + "/files/song.mp3";
		server.send(KEY, 1, "{\"content\":\"a song\",\"style\":\"2\",\"url\":\"" + url + "\",\"fileName\":\"song.mp3\",\"fileSize\":\"2.5\"}");
		await(() -> notifications().size() == 1);
		service.withIntent(shadowOf(notifications().get(0).contentIntent).getSavedIntent()).startCommand(0, 3);
		button("确定下载").performClick();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals("audio/*", play.getType());
		assertTrue(play.getData().getPath().endsWith("ZYDownLoad/cache/rich/song.mp3"));
		assertTrue(server.reports("song.mp3").size() > 0);
	}

	/** Jobs 13 and 14: the recommended-app popup of a push: download, counted and the count dropped on "t" "1", then install. */
	@Test
	public void recommendedAppPopup() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String app1 = "{\\\"name\\\":\\\"Game\\\",\\\"packageName\\\":\\\"com.game\\\",\\\"url\\\":\\\"http://127.0.0.1:"
				+ server.httpPort() + "/files/game.apk\\\"}";
		server.send(KEY, 4, "{\"title\":\"Try\",\"content\":\"a game\",\"icon\":\"\",\"remindMode\":3,\"respondType\":6,"
				+ "\"mainShow\":\"1\",\"theme\":\"t\",\"downResult\":\"" + app1 + "\"}");
		await(() -> notifications().size() == 1);
		service.withIntent(shadowOf(notifications().get(0).contentIntent).getSavedIntent()).startCommand(0, 3);
		button("下载").performClick();
		await(() -> button("安装") != null);
		await(() -> server.reports("count").stream().anyMatch(r -> r.contains("\"type\":\"0\"") && r.contains("com.game"))
				&& PushUtil.getStringValue(app, AppConstants.HUTUI_DOWNLOAD_COUNT_NAME).isEmpty());
		// "disShow" hides the popup, and a later "show" shows it again
		app.sendBroadcast(new Intent("disShow"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, button("安装"));
		app.sendBroadcast(new Intent("show"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(button("安装") != null);
		button("安装").performClick();
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		com.syvodor.push.popup.PushWindow.sShowing = false;
	}

	/** The button with this word in the windows the library added, or null. */
	android.widget.Button button(String word) {
		org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>(wm.getViews());
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof android.widget.Button && word.equals(((android.widget.Button) v).getText().toString()))
				return (android.widget.Button) v;
			if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
					views.add(((android.view.ViewGroup) v).getChildAt(i));
		}
		return null;
	}
}
