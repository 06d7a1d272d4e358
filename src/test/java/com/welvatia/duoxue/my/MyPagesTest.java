package com.welvatia.duoxue.my;

import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.toastAfter;
import static com.welvatia.duoxue.my.TestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatia.duoxue.HomePageActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

/** The user centre (my/) against the backend replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

	@Test
	public void registersWithTheSmsCodeThenLogsInWithThePassword() throws Exception {
		BackendServer server = BackendServer.shared();
		String mobile = "137" + (10000000 + System.nanoTime() % 90000000);
		UserRegActivity reg = Robolectric.buildActivity(UserRegActivity.class,
				new Intent().putExtra("KEY_REG_TYPE", 2)).setup().get();
		reg.phoneInput.setText(mobile);
		reg.findViewById(R.id.get_code).performClick();
		idleUntil(() -> server.getMobileCode(mobile) != null);
		reg.mobileCodeInput.setText(server.getMobileCode(mobile));
		reg.passwordInput.setText("secret1");
		reg.findViewById(R.id.free_reg).performClick();
		idleUntil(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(2, shadowOf(reg).getResultIntent().getIntExtra("KEY_REG_TYPE", 0));

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals(mobile, login.phoneInput.getText().toString());
		login.passwordInput.setText("wrong12");
		assertEquals("登录失败,密码错误", toastAfter(() -> login.findViewById(R.id.login_button).performClick()));
		assertFalse(login.isFinishing());
		login.passwordInput.setText("secret1");
		login.findViewById(R.id.login_button).performClick();
		idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNotNull(UserSession.getInstance(login));
	}

	@Test
	public void myPageShowsTheAccountAndLogoutEndsTheSession() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String mobile = signIn(app);
		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		idleUntil(() -> page.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		assertEquals("账号：" + mobile, ViewUtils.getText(page.findViewById(R.id.has_login), R.id.phone_num));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.has_unlogin).getVisibility());

		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		idleUntil(() -> account.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals(mobile, ViewUtils.getText(account.findViewById(R.id.root), R.id.phone_num));
		account.findViewById(R.id.unloggin).performClick();
		assertTrue(account.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
		assertFalse(CommonUtils.isLogin(app));
	}

	@Test
	public void rowsAskForLoginFirstWhenLoggedOut() {
		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		int[][] rows = { { R.id.free_audition, 3 }, { R.id.reg_activties, 4 }, { R.id.has_unlogin_btn, 1 },
				{ R.id.my_comments, 6 } };
		for (int[] row : rows) {
			page.findViewById(row[0]).performClick();
			ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
			assertEquals(UserLoginActivity.class.getName(), next.intent.getComponent().getClassName());
			// the fragment's own request code sits in the low 16 bits
			assertEquals(row[1], next.requestCode & 0xffff);
		}
	}

	@Test
	public void updateCheckAndRatingWorkWithoutLogin() throws Exception {
		BackendServer.shared();
		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		assertEquals("已经是最新版本", toastAfter(() -> page.findViewById(R.id.version_update).performClick()));
		page.findViewById(R.id.score_us).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + page.getPackageName(), market.getDataString());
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
		activity.listView.performItemClick(activity.listView.getChildAt(2), 2, 2);
		assertEquals(View.VISIBLE, activity.listView.getChildAt(2).findViewById(R.id.indicator).getVisibility());
		assertTrue(activity.listView.getChildAt(2).findViewById(R.id.text).isSelected());
		activity.findViewById(R.id.submit).performClick();
		idleUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recommendedAppsOpenTheMarketWhenNotInstalled() throws Exception {
		AppRefActivity activity = Robolectric.buildActivity(AppRefActivity.class).setup().get();
		idleUntil(() -> activity.adapter != null && activity.adapter.getCount() > 0);
		assertEquals("多学阅读", activity.adapter.getDataItem(0).getTitle());
		((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.reading", market.getDataString());
	}

	@Test
	public void favouriteCoursesListTheFavouredCourse() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		signIn(app);
		ApiClient2.requestFavouriteItem(UserSession.getInstance(app), 1,
				new JSONObject().put("id", "3").put("favStatus", "1"), app);
		FavouriteCoursesActivity activity = Robolectric.buildActivity(FavouriteCoursesActivity.class).setup().get();
		idleUntil(() -> activity.adapter.getCount() > 0);
		assertEquals(1, activity.adapter.getCount());
		activity.listView.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CourseIntroductionActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("3", next.intent.getStringExtra("id"));
	}

	@Test
	public void bookedCoursesAndActivitiesAreListedAndOpen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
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
	public void noRegisteredActivitiesOffersTheActivitiesTab() throws Exception {
		signIn(RuntimeEnvironment.getApplication());
		RegisteredActivitiesPage page = Robolectric.buildActivity(RegisteredActivitiesPage.class).setup().get();
		idleUntil(() -> page.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.more_activities).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("KEY_HOME_TAB_INDEX", 0));
	}
}
