package com.welvatia.duoxue;

import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatia.duoxue.activities.ActivityListFragment;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.course.CitySwitchActivity;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.CourseSearchActivity;
import com.welvatia.duoxue.course.HomePageFragment;
import com.welvatia.duoxue.course.SchoolIntroductionActivity;
import com.welvatia.duoxue.course.TeacherIntroductionActivity;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.message.MessageItem;
import com.welvatia.duoxue.model.ActionLog;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.DeviceInfo;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.my.MyPageActivity;
import com.welvatia.duoxue.my.MyPageFragment;
import com.welvatia.duoxue.my.TestAccounts;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.navigation.PushRouter;
import com.welvatia.duoxue.payment.KidInfo;
import com.welvatia.duoxue.update.UpdateDialog;
import com.welvatia.duoxue.update.VersionInfo;
import com.welvatia.duoxue.util.CommonUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The jobs of the start chain, the home screen and the app-wide parts, run as the start joins them. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
	private Application app;

	@Before
	public void freshInstall() throws Exception {
		StartExample.fresh();
		BackendServer.shared();
		app = RuntimeEnvironment.getApplication();
	}

	private static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** The one screen that the app started since the last call. */
	private Intent started() {
		Intent next = shadowOf(app).getNextStartedActivity();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return next;
	}

	@Test
	public void firstRunGuidesSecondRunLogsInAndABadLoginStillGoesHome() throws Exception {
		StartExample.run(false);
		assertEquals(Arrays.asList("AppLoadingActivity", "GuidingActivity", "HomePageActivity"), StartExample.screens);
		// process start: each fix saved, crash handler installed
		assertEquals("深圳市南山区科技园", LocationInfo.getLocation(app).getAddrStr());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// a relocation asks the (stopped) client again
		System.setProperty("baidu.location.address", "深圳市南山区蛇口");
		((YxApplication) app).requestRelocation();
		idleUntil(() -> "深圳市南山区蛇口".equals(LocationInfo.getLocation(app).getAddrStr()));
		System.setProperty("baidu.location.address", "深圳市南山区科技园");
		assertEquals("深圳市南山区蛇口", LocationInfo.getLocation(app).getAddrStr());
		Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals("多学", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// the open record went to the server and left the table
		idleUntil(() -> AppDatabase.getInstance(app).queryOpenAppRecord().isEmpty());
		assertTrue(AppDatabase.getInstance(app).queryOpenAppRecord().isEmpty());

		// second run with the saved account: salt + login give a new session, no guide
		TestAccounts.signIn(app);
		CommonUtils.writeToSharePreference(app, "KEY_SID", "");
		StartExample.run(false);
		assertEquals(Arrays.asList("AppLoadingActivity", "HomePageActivity"), StartExample.screens);
		assertFalse(CommonUtils.getValueFromSharedPreference(app, "KEY_SID").isEmpty());

		// a saved password that the server refuses: no session, home all the same
		CommonUtils.writeToSharePreference(app, "KEY_PHONE_PASSWORD", "wrong");
		CommonUtils.writeToSharePreference(app, "KEY_SID", "");
		StartExample.run(false);
		assertEquals(Arrays.asList("AppLoadingActivity", "HomePageActivity"), StartExample.screens);
		assertEquals("", CommonUtils.getValueFromSharedPreference(app, "KEY_SID"));
		assertEquals(3, CommonUtils.getAppOpenTime(app));
	}

	@Test
	public void crashLogHoldsTheDeviceInfoAndTheStackTrace() throws Exception {
		CrashHandler handler = CrashHandler.getInstance();
		java.lang.reflect.Method collect = CrashHandler.class.getDeclaredMethod("collectDeviceInfo");
		java.lang.reflect.Method save = CrashHandler.class.getDeclaredMethod("saveCrashLog", Throwable.class);
		collect.setAccessible(true);
		save.setAccessible(true);
		collect.invoke(handler);
		String name = (String) save.invoke(handler, new IllegalStateException("boom", new RuntimeException("cause")));
		String log = new String(Files.readAllBytes(new File(
				android.os.Environment.getExternalStorageDirectory(), "yxjx_cache/" + name).toPath()), "UTF-8");
		assertTrue(name.startsWith("yxjx_crash_"));
		assertTrue(log.contains("app versoin name: 1.0") && log.contains("boom") && log.contains("cause"));
	}

	@Test
	public void guidePagesScrollByThemselvesStopOnTheLastAndASwipeLeftGoesHome() throws Exception {
		GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guid_pager);
		idle(3100);
		assertEquals(1, pager.getCurrentItem());
		idle(3000);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((android.view.ViewGroup) guide.findViewById(R.id.ad_indicator)).getChildAt(2).isSelected());
		idle(7000);
		assertEquals(2, pager.getCurrentItem());
		View last = ((GuidingActivity.GuidingPagerAdapter) pager.getAdapter()).pages.get(2);
		long t = SystemClock.uptimeMillis();
		last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 310, 0));
		last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 250, 310, 0));
		assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("HomePageActivity"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homeTabsSwitchTheFragmentAndTheBarOpensItsScreens() throws Exception {
		Intent toActivities = new Intent(app, HomePageActivity.class).putExtra("KEY_HOME_TAB_INDEX", 1);
		HomePageActivity direct = Robolectric.buildActivity(HomePageActivity.class, toActivities).setup().get();
		assertTrue(direct.getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof ActivityListFragment);

		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof HomePageFragment);
		// (Robolectric's TabHost keeps the tabs off its widget: the tab is picked as its tap does)
		tabs.setCurrentTab(2);
		idle(200);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof MyPageFragment);
		tabs.setCurrentTab(1);
		idle(200);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof ActivityListFragment);

		View bar = home.getSupportActionBar().getCustomView();
		started();
		bar.findViewById(R.id.search_box).performClick();
		assertEquals(CourseSearchActivity.class.getName(), started().getComponent().getClassName());
		bar.findViewById(R.id.city_name).performClick();
		Intent city = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(CitySwitchActivity.class.getName(), city.getComponent().getClassName());
		started();
		bar.findViewById(R.id.city_indicator).performClick();
		idle(100);
		assertEquals("目前只支持北京地区", ShadowToast.getTextOfLatestToast());
		bar.findViewById(R.id.settings).performClick();
		assertEquals(MyPageActivity.class.getName(), started().getComponent().getClassName());
		bar.findViewById(R.id.login).performClick();
		assertEquals(UserLoginActivity.class.getName(), started().getComponent().getClassName());
		CommonUtils.writeToSharePreference(app, "KEY_SESSION_KEY", "k");
		bar.findViewById(R.id.login).performClick();
		assertEquals("已登录", com.welvatia.duoxue.util.ViewUtils.getText(bar, R.id.login));
		assertEquals(null, started());
		// a city picked on the switch screen comes back into the bar
		shadowOf(home).receiveResult(city, Activity.RESULT_OK,
				new Intent().putExtra(HomePageActivity.KEY_CITY_NAME, "深圳"));
		assertEquals("深圳", ((android.widget.TextView) bar.findViewById(R.id.city_name)).getText().toString());
	}

	@Test
	public void homeResumeSendsTheRecordsAsksForARatingOnTheFifthOpenAndBackWarnsFirst() throws Exception {
		AppDatabase db = AppDatabase.getInstance(app);
		ActionLog call = new ActionLog();
		call.setId(1);
		call.setType(1);
		call.setVersion("1.0");
		call.setDevice("robolectric");
		db.insertCallRecord(call);
		db.insertOpenAppRecord(DeviceInfo.getNewRecord(app));
		CommonUtils.writeToSharePreference(app, "KEY_OPEN_APP_TIMES", "5");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		idleUntil(() -> !home.refreshing);
		assertTrue(db.queryAllCallRecord().isEmpty() && db.queryOpenAppRecord().isEmpty());
		Dialog score = ShadowDialog.getLatestDialog();
		assertTrue(score.isShowing());
		score.findViewById(R.id.score_no).performClick();
		assertFalse(score.isShowing());
		assertEquals("1", CommonUtils.getValueFromSharedPreference(app, "KEY_REJECT"));

		home.onBackPressed();
		assertEquals("再按一次退出多学", ShadowToast.getTextOfLatestToast());
		idle(2100);
		assertEquals(0, home.backPressCount);
		// the counter is back to 0 after 2 s, so this press warns again instead of leaving
		ShadowToast.reset();
		home.onBackPressed();
		assertEquals("再按一次退出多学", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adPageLoadsItsPageAndSharesThroughTheFiveChannelsWhenAllowed() throws Exception {
		PushRouter.pushActivity(app, "{\"key_type\":\"ad\",\"key_url\":\"http://127.0.0.1/m/ad.html?p=\","
				+ "\"key_title\":\"亲子活动\",\"key_content\":\"周末去\",\"key_is_shared\":1}");
		Intent intent = started();
		AdPageActivity ad = Robolectric.buildActivity(AdPageActivity.class, intent).setup().get();
		assertEquals("http://127.0.0.1/m/ad.html?p=", shadowOf((android.webkit.WebView) ad.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("亲子活动", com.welvatia.duoxue.util.ViewUtils.getText(ad.getSupportActionBar().getCustomView(), R.id.title));
		View share = ad.getSupportActionBar().getCustomView().findViewById(R.id.share);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		AdapterView<?> grid = popup.getContentView().findViewById(R.id.share_item_grid);
		assertEquals(5, grid.getAdapter().getCount());
		ShadowLog.clear();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		idle(100);
		assertFalse(popup.isShowing());
		assertTrue(ShadowLog.getLogsForTag("CMM4").stream().anyMatch(l -> l.msg.startsWith("postShare onComplete WEIXIN")));

		// not shared: the bar hides share
		AdBanner banner = new AdBanner(null, 0, 0);
		banner.setIsShared(0);
		intent.putExtra("EXTRA_AD_OBJECT", banner);
		ad = Robolectric.buildActivity(AdPageActivity.class, intent).setup().get();
		assertEquals(View.INVISIBLE, ad.getSupportActionBar().getCustomView().findViewById(R.id.share).getVisibility());
		ad.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void pushPayloadsAndLinksOpenTheScreenTheyName() throws Exception {
		String[][] routes = {{"course", "3", CourseIntroductionActivity.class.getName()},
				{"school", "1", SchoolIntroductionActivity.class.getName()},
				{"teacher", "2", TeacherIntroductionActivity.class.getName()},
				{"activity", "1", "com.welvatia.duoxue.activities.ActivityIntroductionActivity"},
				{"product", "5", "com.welvatia.duoxue.payment.ProductInfoActivity"},
				{"orderinfo", "7", "com.welvatia.duoxue.payment.OrderInfoActivity"},
				{"page", "myorders", "com.welvatia.duoxue.payment.MyOrderList"}};
		for (String[] r : routes) {
			PushRouter.pushActivity(app, "{\"key_type\":\"" + r[0] + "\",\"key_type_id\":\"" + r[1] + "\"}");
			assertEquals(r[0], r[2], started().getComponent().getClassName());
		}
		// a product whose id is no number is dropped
		PushRouter.pushActivity(app, "{\"key_type\":\"product\",\"key_type_id\":\"x\"}");
		assertNull(started());
		// a notification's payload routes once, on the home screen's resume
		Intent pushed = new Intent(app, HomePageActivity.class)
				.putExtra("KEY_PUSH_EXTRA_CUSTOM", "{\"key_type\":\"course\",\"key_type_id\":\"3\"}");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, pushed).setup().get();
		Intent course = started();
		assertEquals("3", course.getStringExtra("id"));
		assertEquals("", home.getIntent().getStringExtra("KEY_PUSH_EXTRA_CUSTOM"));
		// a banner page that needs login opens once the login comes back (request 4)
		Intent login = new Intent(home, UserLoginActivity.class).putExtra("KEY_URL", "http://127.0.0.1/m/h5.html?phone=");
		home.startActivityForResult(login, HomePageActivity.REQUEST_CODE_LOGIN_FOR_H5_PAGE);
		started();
		CommonUtils.writeToSharePreference(app, "KEY_PHONE_NUM", "13900000000");
		shadowOf(home).receiveResult(login, Activity.RESULT_OK, login);
		Intent h5 = started();
		assertEquals(AdPageActivity.class.getName(), h5.getComponent().getClassName());
		assertTrue(h5.getStringExtra("KEY_URL").startsWith("http://127.0.0.1/m/h5.html?phone=13900000000&time="));

		Activity jump = Robolectric.buildActivity(JumpActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("duoxueapp://data/school/2"))).setup().get();
		assertEquals("2", started().getStringExtra("id"));
		assertTrue(jump.isFinishing());
		Robolectric.buildActivity(JumpActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("duoxueapp://link/标题/内容/http://127.0.0.1/m/a.html"))).setup();
		assertEquals("http://127.0.0.1/m/a.html13900000000", started().getStringExtra("KEY_URL"));
		// no link or an unknown one: nothing opens, the blank screen closes
		for (Intent bad : new Intent[] {new Intent(), new Intent(Intent.ACTION_VIEW, Uri.parse("duoxueapp://other/1"))}) {
			assertTrue(Robolectric.buildActivity(JumpActivity.class, bad).setup().get().isFinishing());
			assertEquals(null, started());
		}
	}

	@Test
	public void errorReportListsTheServersKindsRefusesNoPickAndSubmitsOne() throws Exception {
		Activity host = Robolectric.buildActivity(TestActivity1.class).setup().get();
		ErrorReportDialog report = new ErrorReportDialog(host);
		report.show(3, "1");
		ListView list = report.contentView.findViewById(R.id.list);
		idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals(4, list.getAdapter().getCount());
		View submit = report.contentView.findViewById(R.id.submit);
		submit.performClick();
		idle(100);
		assertEquals("请选择错误类型", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals("提交成功", TestAccounts.toastAfter(submit::performClick));
		assertEquals(null, report.dialog);
	}

	@Test
	public void updateCheckGivesTheServersVersionAndTheDownloadInstallsIt() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		VersionInfo offered = ApiClient.queryForceUpdateFromWeb(app);
		assertEquals("修复若干问题", offered.getDes());
		assertTrue(offered.getUpdateUrl().endsWith("/files/duoxue-1.0.apk"));

		assertEquals(1, offered.getNeedUpdate().intValue());
		new UpdateDialog(app, offered.getUpdateUrl()).showDownloadDialog();
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(256 * 1024, new File(app.getCacheDir(), "yxjx_cache/duoxue.apk").length());
		assertEquals("application/vnd.android.package-archive", started().getType());
	}

	@Test
	public void databaseKeepsHistoryRecordsAndVisitedMessagesAndTheCurrentKid() throws Exception {
		AppDatabase db = AppDatabase.getInstance(app);
		db.insertSearchHistory("钢琴");
		db.insertSearchHistory("美术");
		assertEquals(Arrays.asList("美术", "钢琴"), db.getSearchHistory());
		MessageItem msg = new MessageItem();
		msg.setId(9);
		ArrayList<MessageItem> msgs = new ArrayList<MessageItem>(Arrays.asList(msg));
		assertTrue(db.queryHasMessageNoVisited(msgs));
		db.insertMessagesToDb(msgs);
		assertFalse(db.queryHasMessageNoVisited(msgs));
		assertFalse(db.queryIfAMessageChecked(msg));
		db.markMessageAsChecked(msg);
		assertTrue(db.queryIfAMessageChecked(msg));

		// a record table that fails its query is made again; the search history stays
		android.database.sqlite.SQLiteDatabase raw = app.openOrCreateDatabase("yxjx.db", 0, null);
		raw.execSQL("DROP TABLE call_record");
		raw.execSQL("DROP TABLE open_app_record");
		raw.close();
		assertTrue(db.queryAllCallRecord().isEmpty() && db.queryOpenAppRecord().isEmpty());
		db.insertCallRecord(new ActionLog());
		db.insertOpenAppRecord(DeviceInfo.getNewRecord(app));
		assertEquals(1, db.queryAllCallRecord().size());
		assertEquals(1, db.queryOpenAppRecord().size());
		assertEquals(Arrays.asList("美术", "钢琴"), db.getSearchHistory());
		// an upgrade from version 3 keeps the rows
		raw = app.openOrCreateDatabase("yxjx.db", 0, null);
		raw.setVersion(3);
		raw.close();
		StartExample.fresh();
		db = AppDatabase.getInstance(app);
		assertEquals(Arrays.asList("美术", "钢琴"), db.getSearchHistory());
		db.emptySearchHistory();
		assertTrue(db.getSearchHistory().isEmpty());
		// a search history table that fails its query is made again and takes new words
		raw = app.openOrCreateDatabase("yxjx.db", 0, null);
		raw.execSQL("DROP TABLE search_history");
		raw.close();
		assertTrue(db.getSearchHistory().isEmpty());
		db.insertSearchHistory("书法");
		assertEquals(Arrays.asList("书法"), db.getSearchHistory());

		KidInfo kid = new KidInfo();
		kid.setKidsName("小明");
		kid.setKidsBirthYear(2020);
		KidInfoHelper.setUserKidInfo(app, kid);
		StartExample.fresh();
		assertEquals("小明", KidInfoHelper.getUserKidInfo(app).getKidsName());
	}

	@Test
	public void messagesStoredAndMarkedOnTwoThreadsAtOnceBothWork() throws Exception {
		AppDatabase db = AppDatabase.getInstance(app);
		MessageItem msg = new MessageItem();
		msg.setId(7);
		ArrayList<MessageItem> msgs = new ArrayList<MessageItem>(Arrays.asList(msg));
		Throwable[] failed = new Throwable[1];
		Runnable mark = () -> {
			try {
				for (int i = 0; i < 200; i++) {
					db.markMessageAsChecked(msg);
				}
			} catch (Throwable e) {
				failed[0] = e;
			}
		};
		Thread marker = new Thread(mark);
		marker.start();
		for (int i = 0; i < 200; i++) {
			db.insertMessagesToDb(msgs);
		}
		marker.join();
		assertEquals(null, failed[0]);
		assertTrue(db.queryIfAMessageChecked(msg));
	}

	@Test
	public void screensThatNothingStartsOpenDirectly() throws Exception {
		TestActivity scroll = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertNotNull(scroll.findViewById(R.id.pagers));
		TestActivity1 page = Robolectric.buildActivity(TestActivity1.class).setup().get();
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.inner)).getLastLoadedUrl().contains("courseDetail"));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction().add(new com.welvatia.duoxue.a.ThirdPageFragment(), "third").commitNow();
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("third").getView());
	}
}
