package com.welvatia.duoxue.my;

import static com.welvatia.duoxue.my.TestAccounts.back;
import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.newMobile;
import static com.welvatia.duoxue.my.TestAccounts.next;
import static com.welvatia.duoxue.my.TestAccounts.signIn;
import static com.welvatia.duoxue.my.TestAccounts.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.HomePageActivity;
import com.welvatia.duoxue.PageLoading;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.comment.MyCommentsActivity;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.message.MessageListActivity;
import com.welvatia.duoxue.payment.KidInfoEditActivity;
import com.welvatia.duoxue.payment.MyOrderList;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;

/** The user centre (my/) against the backend replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** AppState is a static cache that outlives the test's preferences. */
	@After
	public void forgetCachedState() {
		AppState.getInstance(app).setKidInfo(null);
		AppState.getInstance(app).setUnread(null);
	}

	private static View actionBarView(Activity activity, int id) {
		return ((android.support.v7.app.ActionBarActivity) activity).getSupportActionBar().getCustomView().findViewById(id);
	}

	@Test
	public void homeOpensMyPageWhoseMessageIconMarksNewMessages() throws Exception {
		signIn(app);
		PageLoading.queryNewMessages(app); // the new-message check that login runs
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		actionBarView(home, R.id.settings).performClick();
		ActivityController<MyPageActivity> page = next(MyPageActivity.class);
		idleUntil(() -> page.get().findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		View icon = actionBarView(page.get(), R.id.messages);
		assertTrue(icon.isSelected());
		icon.performClick();
		MessageListActivity messages = next(MessageListActivity.class).get();
		idleUntil(() -> messages.findViewById(R.id.list).getVisibility() == View.VISIBLE);
		page.pause().resume();
		assertFalse(icon.isSelected());
	}

	@Test
	public void registrationStartsFromAnUnknownPhoneThenLogsInAndOffersTheKidForm() throws Exception {
		BackendServer server = BackendServer.shared();
		String mobile = newMobile();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.phoneInput.setText("2345678");
		assertEquals("手机号码格式错误", toastAfter(() -> login.findViewById(R.id.login_button).performClick()));
		login.phoneInput.setText(mobile);
		login.passwordInput.setText("secret1");
		assertEquals("用户不存在，自动跳转到注册页面", toastAfter(() -> login.findViewById(R.id.login_button).performClick()));

		UserRegActivity reg = next(UserRegActivity.class).get();
		assertEquals("secret1", reg.passwordInput.getText().toString());
		idleUntil(() -> server.getMobileCode(mobile) != null); // asked for at once
		assertTrue(reg.getCodeButton.getText().toString().endsWith("秒后重新获取"));
		assertFalse(reg.getCodeButton.isClickable());
		assertEquals("注册码不能为空", toastAfter(() -> reg.findViewById(R.id.free_reg).performClick()));
		reg.mobileCodeInput.setText(server.getMobileCode(mobile));
		reg.findViewById(R.id.free_reg).performClick();
		idleUntil(reg::isFinishing);
		assertEquals(2, shadowOf(reg).getResultIntent().getIntExtra("KEY_REG_TYPE", 0));

		while (shadowOf(login).getNextStartedActivityForResult() != null) { // the registration
		}
		back(reg, login); // logs in with the new account, then offers the kid form
		idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult kid = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(KidInfoEditActivity.class.getName(), kid.intent.getComponent().getClassName());
		shadowOf(login).receiveResult(kid.intent, Activity.RESULT_CANCELED, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(mobile, UserSession.getPhoneNum(app));
	}

	@Test
	public void registrationRefusesABadPhoneAShortPasswordAndAKnownNumber() throws Exception {
		String known = signIn(app);
		UserRegActivity reg = Robolectric.buildActivity(UserRegActivity.class, new Intent().putExtra("KEY_REG_TYPE", 2))
				.setup().get();
		reg.phoneInput.setText("12000000000");
		assertEquals("手机号格式不对", toastAfter(() -> reg.findViewById(R.id.get_code).performClick()));
		reg.phoneInput.setText(known);
		reg.mobileCodeInput.setText("123456");
		reg.passwordInput.setText("12345");
		assertEquals("请输入6～32位的密码", toastAfter(() -> reg.findViewById(R.id.free_reg).performClick()));
		reg.passwordInput.setText("123456");
		assertEquals("手机号已注册过了", toastAfter(() -> reg.findViewById(R.id.free_reg).performClick()));
		assertFalse(reg.isFinishing());
		reg.findViewById(R.id.get_code).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the countdown ends
		assertEquals("获取验证码", reg.getCodeButton.getText().toString());
		assertTrue(reg.getCodeButton.isClickable());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndLogsIn() throws Exception {
		BackendServer server = BackendServer.shared();
		String mobile = signIn(app);
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals(mobile, login.phoneInput.getText().toString());
		login.passwordInput.setText("wrong12");
		assertEquals("登录失败,密码错误", toastAfter(() -> login.findViewById(R.id.login_button).performClick()));
		assertFalse(login.isFinishing());

		login.findViewById(R.id.forget_password).performClick();
		ActivityController<UserRegActivity> regScreen = next(UserRegActivity.class);
		idleUntil(() -> server.getMobileCode(mobile) != null);
		// turned while the SMS comes: the code already sent stays the one to type
		String code = server.getMobileCode(mobile);
		UserRegActivity reg = regScreen.recreate().get();
		long until = System.currentTimeMillis() + 2000;
		idleUntil(() -> !code.equals(server.getMobileCode(mobile)) || System.currentTimeMillis() > until);
		assertEquals(code, server.getMobileCode(mobile));
		reg.passwordInput.setText("secret2");
		reg.mobileCodeInput.setText("x1");
		assertEquals("验证码不匹配", toastAfter(() -> reg.findViewById(R.id.free_reg).performClick()));
		reg.mobileCodeInput.setText(server.getMobileCode(mobile));
		reg.findViewById(R.id.free_reg).performClick();
		idleUntil(reg::isFinishing);
		back(reg, login); // logs in with the new password
		idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("secret2", CommonUtils.getValueFromSharedPreference(app, "KEY_PHONE_PASSWORD"));
	}

	@Test
	public void rowsAskForLoginFirstThenOpenTheirScreens() throws Exception {
		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		int[][] needLogin = { { R.id.free_audition, 3 }, { R.id.my_order_list, 7 }, { R.id.reg_activties, 4 },
				{ R.id.my_coupon, 8 }, { R.id.has_unlogin_btn, 1 }, { R.id.my_comments, 6 }, { R.id.favourite_course, 2 } };
		for (int[] row : needLogin) {
			page.findViewById(row[0]).performClick();
			ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
			assertEquals(UserLoginActivity.class.getName(), next.intent.getComponent().getClassName());
			assertEquals(row[1], next.requestCode & 0xffff); // the fragment's own code sits in the low 16 bits
		}
		Object[][] open = { { R.id.satis_estim, SatisficationEstimationActivity.class },
				{ R.id.ref_apps, AppRefActivity.class }, { R.id.me_suggestion, FeedbackActivity.class },
				{ R.id.about_us, AboutUsActivity.class } };
		for (Object[] row : open) {
			page.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}

		// a registered user who logged out: login on the way, then the booked courses
		signIn(app);
		CommonUtils.writeToSharePreference(app, "KEY_SESSION_KEY", "");
		page.findViewById(R.id.free_audition).performClick();
		UserLoginActivity login = next(UserLoginActivity.class).get();
		login.passwordInput.setText("secret1");
		login.findViewById(R.id.login_button).performClick();
		idleUntil(login::isFinishing);
		back(login, page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.has_login).getVisibility());
		next(AppointedCourses.class);
		Object[][] loggedIn = { { R.id.my_order_list, MyOrderList.class }, { R.id.my_coupon, AdPageActivity.class },
				{ R.id.reg_activties, RegisteredActivitiesPage.class }, { R.id.my_comments, MyCommentsActivity.class },
				{ R.id.favourite_course, FavouriteCoursesActivity.class }, { R.id.has_login, MyAccountActivity.class } };
		for (Object[] row : loggedIn) {
			page.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void accountShowsTheAddedKidAndLogoutEndsTheSession() throws Exception {
		String mobile = signIn(app);
		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		idleUntil(() -> page.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		assertEquals("账号：" + mobile, ViewUtils.getText(page.findViewById(R.id.has_login), R.id.phone_num));
		assertEquals("学生：暂无学生信息", ViewUtils.getText(page.findViewById(R.id.has_login), R.id.child_info));
		page.findViewById(R.id.has_login).performClick();
		MyAccountActivity account = next(MyAccountActivity.class).get();
		idleUntil(() -> account.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals(mobile, ViewUtils.getText(account.findViewById(R.id.root), R.id.phone_num));
		assertEquals(View.VISIBLE, account.findViewById(R.id.child_add).getVisibility());

		account.findViewById(R.id.addOrEdditKidInfo).performClick();
		KidInfoEditActivity edit = next(KidInfoEditActivity.class).get();
		idleUntil(() -> edit.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		((EditText) edit.findViewById(R.id.child_name)).setText("小明");
		edit.findViewById(R.id.child_sex_man).performClick();
		edit.findViewById(R.id.pick_date).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2019, 4, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !dialog.isShowing());
		edit.saveKidInfo(null);
		idleUntil(edit::isFinishing);
		back(edit, account);
		assertEquals("小明", ViewUtils.getText(account.findViewById(R.id.child_root), R.id.child_name));
		assertTrue(ViewUtils.getText(account.findViewById(R.id.child_root), R.id.child_detail).startsWith("（男孩，"));

		account.findViewById(R.id.modify_password).performClick();
		ModifyPasswordActivity password = next(ModifyPasswordActivity.class).get();
		assertEquals("修改密码", ((TextView) actionBarView(password, R.id.title)).getText().toString());

		back(account, page); // back from the account page: the header shows the kid
		assertTrue(ViewUtils.getText(page.findViewById(R.id.has_login), R.id.child_info).startsWith("学生：小明 （男孩，"));
		page.findViewById(R.id.has_login).performClick();
		MyAccountActivity again = next(MyAccountActivity.class).get();
		again.findViewById(R.id.unloggin).performClick();
		assertTrue(again.isFinishing());
		back(again, page);
		assertFalse(CommonUtils.isLogin(app));
		assertEquals(View.VISIBLE, page.findViewById(R.id.has_unlogin).getVisibility());
	}

	@Test
	public void updateCheckAndRatingWorkWithoutLogin() throws Exception {
		BackendServer.shared();
		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		assertEquals("已经是最新版本", toastAfter(() -> page.findViewById(R.id.version_update).performClick()));
		page.findViewById(R.id.score_us).performClick();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + page.getPackageName(), market.getDataString());
	}

	@Test
	public void updateCheckShowsTheNewerVersionThatTheServiceOffers() throws Exception {
		System.setProperty("umeng.update.version", "2.0"); // the app is 1.0
		try {
			MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
			page.findViewById(R.id.version_update).performClick();
			ProgressDialog checking = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != checking);
			assertFalse(checking.isShowing());
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(offer.isShowing());
			assertEquals("新版本 2.0 可以更新了", shadowOf(offer).getMessage().toString());
		} finally {
			System.clearProperty("umeng.update.version");
		}
	}

	@Test
	public void feedbackNeedsTextThenIsSent() throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals("输入文字长度必须大于0并且不超过200", toastAfter(() -> activity.findViewById(R.id.submit).performClick()));
		((EditText) activity.findViewById(R.id.input)).setText("希望多一些周末的课程");
		assertEquals("提交成功", toastAfter(() -> activity.findViewById(R.id.submit).performClick()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void npsMarksTheChosenScoreAndSubmitsIt() throws Exception {
		SatisficationEstimationActivity activity = Robolectric.buildActivity(SatisficationEstimationActivity.class)
				.setup().get();
		idleUntil(() -> activity.listView.getChildCount() > 2);
		assertEquals("请选择推荐值", toastAfter(() -> activity.findViewById(R.id.submit).performClick()));
		activity.listView.performItemClick(activity.listView.getChildAt(2), 2, 2);
		assertEquals(View.VISIBLE, activity.listView.getChildAt(2).findViewById(R.id.indicator).getVisibility());
		assertTrue(activity.listView.getChildAt(2).findViewById(R.id.text).isSelected());
		assertEquals("提交成功", toastAfter(() -> activity.findViewById(R.id.submit).performClick()));
		idleUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutUsShowsTheVersionAndOpensTheCooperationPage() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals(about.getString(R.string.app_name) + " " + CommonUtils.getAppVersionName(about),
				ViewUtils.getText(about.findViewById(R.id.scroll), R.id.app_version));
		assertEquals(CommonUtils.getChannelCode(about), toastAfter(() -> about.findViewById(R.id.icon).performLongClick()));
		about.findViewById(R.id.school_sign).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(AdPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(about.getString(R.string.about_us_ask_cooperation), page.getStringExtra("KEY_TITLE"));
	}

	@Test
	public void recommendedAppsOpenTheMarketWhenNotInstalled() throws Exception {
		AppRefActivity activity = Robolectric.buildActivity(AppRefActivity.class).setup().get();
		idleUntil(() -> activity.adapter != null && activity.adapter.getCount() > 0);
		assertEquals("多学阅读", activity.adapter.getDataItem(0).getTitle());
		((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.example.reading", market.getDataString());
	}

	@Test
	public void favouriteCoursesRefreshAndDropACourseUnfavouredOnItsPage() throws Exception {
		signIn(app);
		ApiClient2.requestFavouriteItem(UserSession.getInstance(app), 1,
				new JSONObject().put("id", "3").put("favStatus", "1"), app);
		FavouriteCoursesActivity activity = Robolectric.buildActivity(FavouriteCoursesActivity.class).setup().get();
		idleUntil(() -> activity.adapter.getCount() > 0);
		assertEquals(1, activity.adapter.getCount());
		ApiClient2.requestFavouriteItem(UserSession.getInstance(app), 1,
				new JSONObject().put("id", "5").put("favStatus", "1"), app);
		activity.onRefresh(); // the list's pull-down listener
		idleUntil(() -> activity.adapter.getCount() == 2);
		assertEquals(2, activity.adapter.getCount());

		activity.listView.performItemClick(null, 2, 0);
		CourseIntroductionActivity course = next(CourseIntroductionActivity.class).get();
		assertEquals("3", course.getIntent().getStringExtra("id"));
		idleUntil(() -> actionBarView(course, R.id.favourite).isSelected());
		actionBarView(course, R.id.favourite).performClick();
		idleUntil(() -> shadowOf(course).getResultCode() == Activity.RESULT_OK);
		back(course, activity);
		assertEquals(1, activity.adapter.getCount());
		assertEquals(5, activity.adapter.getData().get(0).getCourseId());
	}

	@Test
	public void bookedCoursesAndActivitiesAreListedAndOpen() throws Exception {
		String mobile = signIn(app);
		JSONObject booking = new JSONObject().put("name", "小明").put("sex", "1").put("studentBirthYear", "2018")
				.put("studentBirthMonth", "5").put("contactName", "王芳").put("contactSex", "2").put("mobile", mobile);
		assertEquals(10001, ApiClient2.requestBookItem(UserSession.getInstance(app), 1, booking.put("id", "4"), app).getCode());
		assertEquals(10001, ApiClient2.requestBookItem(UserSession.getInstance(app), 2, booking.put("id", "1"), app).getCode());

		AppointedCourses courses = Robolectric.buildActivity(AppointedCourses.class).setup().get();
		idleUntil(() -> courses.adapter.getCount() > 0);
		assertEquals(1, courses.adapter.getCount());
		courses.listView.performItemClick(null, 1, 0);
		assertEquals("4", shadowOf(courses).getNextStartedActivity().getStringExtra("id"));

		RegisteredActivitiesPage activities = Robolectric.buildActivity(RegisteredActivitiesPage.class).setup().get();
		idleUntil(() -> activities.adapter.getCount() > 0);
		assertEquals(1, activities.adapter.getCount());
		activities.listView.performItemClick(null, 1, 0);
		assertEquals("1", shadowOf(activities).getNextStartedActivity().getStringExtra("EXTRA_DM_ACTIVITY_ID"));
	}

	@Test
	public void emptyListsOfferTheCoursesAndTheActivitiesTab() throws Exception {
		signIn(app);
		AppointedCourses courses = Robolectric.buildActivity(AppointedCourses.class).setup().get();
		idleUntil(() -> courses.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		courses.findViewById(R.id.to_find).performClick();
		assertEquals(PageLoading.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(courses.isFinishing());

		RegisteredActivitiesPage page = Robolectric.buildActivity(RegisteredActivitiesPage.class).setup().get();
		idleUntil(() -> page.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.more_activities).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("KEY_HOME_TAB_INDEX", 0));
	}
}
