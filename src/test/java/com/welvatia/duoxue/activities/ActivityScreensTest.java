package com.welvatia.duoxue.activities;

import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.signIn;
import static com.welvatia.duoxue.my.TestAccounts.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatia.duoxue.HomePageActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.audition.ApointmentAuditionActivity;
import com.welvatia.duoxue.audition.ApointmentDoneActivity;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.lbs.LocationIndicatorActivity;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.payment.OrderKidsConfigurationView;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;

/** The activities tab, an activity's page and the booking form against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

	/** The home screen's second tab, picked as its tap does. */
	private static ActivityListFragment tab(HomePageActivity home) throws Exception {
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		home.getSupportFragmentManager().executePendingTransactions();
		ActivityListFragment tab = (ActivityListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
		idleUntil(() -> tab.adapter.getCount() > 0);
		return tab;
	}

	@Test
	public void activitiesTabListsTheActivitiesAndOpensTheTappedOne() throws Exception {
		BackendServer.shared();
		HomePageActivity host = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ActivityListFragment tab = tab(host);
		assertEquals(3, tab.adapter.getCount());

		tab.listView.performItemClick(null, 1, 0); // row 0 is the list header
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityIntroductionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("" + tab.adapter.getDMActivity(0).getActivityId(), next.getStringExtra("EXTRA_DM_ACTIVITY_ID"));
	}

	@Test
	public void sortTabsLoadEachOrderOnceAndRefreshAndLoadMoreAddNoRepeats() throws Exception {
		BackendServer.shared();
		ActivityListFragment tab = tab(Robolectric.buildActivity(HomePageActivity.class).setup().get());
		View root = tab.getView().findViewById(R.id.root);
		java.util.ArrayList<?> latest = tab.adapter.getActivities();
		tab.getView().findViewById(R.id.sort_by_hot).performClick();
		assertTrue(tab.getView().findViewById(R.id.sort_by_hot).isSelected());
		assertEquals(View.INVISIBLE, root.getVisibility()); // loading the hot order
		idleUntil(() -> root.getVisibility() == View.VISIBLE);
		assertEquals(3, tab.adapter.getCount());
		tab.getView().findViewById(R.id.sort_by_latest).performClick();
		assertTrue(latest == tab.adapter.getActivities()); // from the cache, at once
		assertEquals(View.VISIBLE, root.getVisibility());

		int[] shown = { 0 };
		tab.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown[0]++;
			}
		});
		tab.onRefresh(); // pulled down
		idleUntil(() -> shown[0] == 1);
		assertTrue(latest != tab.adapter.getActivities());
		tab.onLoad(); // the end reached
		idleUntil(() -> shown[0] == 2);
		assertEquals(3, tab.adapter.getCount());
	}

	@Test
	public void activityPageBooksAfterLoginAndOnlyOnce() throws Exception {
		BackendServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		ActivityIntroductionActivity page = Robolectric.buildActivity(ActivityIntroductionActivity.class,
				new Intent().putExtra("EXTRA_DM_ACTIVITY_ID", "2")).setup().get();
		idleUntil(() -> page.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals("亲子绘画日", ViewUtils.getText(page.findViewById(R.id.scrollView1), R.id.activity_title));
		page.findViewById(R.id.school_location).performClick();
		assertEquals(LocationIndicatorActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.contact).performClick();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing()); // the numbers to call

		page.findViewById(R.id.free_reg).performClick();
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		signIn(app);
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult form = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(ApointmentAuditionActivity.class.getName(), form.intent.getComponent().getClassName());
		assertEquals("2", form.intent.getStringExtra("KEY_BOOK_ITEM_ID"));

		shadowOf(page).receiveResult(form.intent, Activity.RESULT_OK, null);
		assertEquals("预约成功", ((TextView) page.findViewById(R.id.free_reg)).getText().toString());
		assertEquals("您已经预约过该活动", toastAfter(() -> page.findViewById(R.id.free_reg).performClick()));
	}

	@Test
	public void courseAuditionFromTheCoursePageRefusesABadMobileThenBooksAndShares() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String mobile = signIn(app);
		JSONObject kid = new JSONObject().put("kidsName", "小红").put("kidsSex", 2).put("kidsBirthYear", 2019).put("kidsBirthMonth", 3);
		assertEquals(10001, ApiClient2.saveKidInfo(kid, app).getCode());
		CommonUtils.writeUserLoginResponseToSharedPreference(app, ApiClient2.userLogin(app, ApiClient2.salt(mobile), mobile, "secret1"));
		CourseIntroductionActivity course = Robolectric.buildActivity(CourseIntroductionActivity.class,
				new Intent().putExtra("id", "3")).setup().get();
		idleUntil(() -> "免费预约试听".equals(ViewUtils.getText(course.findViewById(R.id.root), R.id.contact_now)));
		course.findViewById(R.id.contact_now).performClick();
		ApointmentAuditionActivity form = Robolectric.buildActivity(ApointmentAuditionActivity.class,
				shadowOf(course).getNextStartedActivity()).setup().get();
		EditText phone = (EditText) form.findViewById(R.id.parent_phone);
		assertEquals(mobile, phone.getText().toString());
		assertEquals("小红", ViewUtils.getText(form.findViewById(R.id.kid_info), R.id.child_name));
		assertEquals("2019-3", ViewUtils.getText(form.findViewById(R.id.kid_info), R.id.child_birth));
		((EditText) form.findViewById(R.id.parent_name)).setText("李雷");
		((YxRadioGroup) form.findViewById(R.id.parent_sex)).setSelectedIndex(1);
		phone.setText("1391234");
		View submit = form.findViewById(R.id.submit);
		assertEquals("请输入联系人手机号码", toastAfter(submit::performClick));
		phone.setText(mobile);
		assertEquals("预约成功", toastAfter(submit::performClick));

		ApointmentDoneActivity done = Robolectric.buildActivity(ApointmentDoneActivity.class,
				shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("预约完成", ((TextView) done.findViewById(R.id.part0)).getText().toString());
		String text = ((TextView) done.findViewById(R.id.part1)).getText().toString();
		assertTrue(text, text.contains("小红（女") && text.contains("小提琴入门"));
		done.findViewById(R.id.share_button).performClick();
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share.isShowing());
		((GridView) share.getContentView().findViewById(R.id.share_item_grid)).performItemClick(null, 0, 0);
		assertFalse(share.isShowing());
	}

	@Test
	public void htmlFragmentBecomesImageAndTextItems() {
		HtmlContentParser parser = new HtmlContentParser();
		parser.parseHtmlString("<div>春季<b>招生</b><img src=\"http://h/a.png\"></div><p>&nbsp;</p>");
		assertEquals(Arrays.asList("http://h/a.png", "春季招生"), parser.getData());
		assertEquals(Arrays.asList(0, 1), parser.getItemTypes());
		new HtmlContentParser().parseHtmlString(null);
	}

	@Test
	public void bookingFormChecksTheFieldsThenBooksAndShowsTheDoneTexts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String mobile = signIn(app);
		Intent intent = new Intent().putExtra("KEY_BOOK_TYPE", 2).putExtra("KEY_BOOK_ITEM_ID", "3")
				.putExtra("KEY_BOOK_SCHOOL_NAME", "蓝海运动中心").putExtra("KEY_BOOK_ITEM_NAME", "游泳安全讲座");
		ApointmentAuditionActivity form = Robolectric.buildActivity(ApointmentAuditionActivity.class, intent)
				.setup().get();
		View submit = form.findViewById(R.id.submit);
		assertEquals("学生姓名不能为空", toastAfter(submit::performClick));
		OrderKidsConfigurationView kid = (OrderKidsConfigurationView) form.findViewById(R.id.kid_info);
		((EditText) kid.findViewById(R.id.child_name)).setText("小明");
		assertEquals("请选择学生性别", toastAfter(submit::performClick));
		((YxRadioGroup) form.findViewById(R.id.child_sex)).setSelectedIndex(1);
		assertEquals("请选择学生出生年月", toastAfter(submit::performClick));
		kid.setSelectedYear(2018);
		kid.setSelectedMonth(5);
		assertEquals("联系人姓名不能为空", toastAfter(submit::performClick));
		((EditText) form.findViewById(R.id.parent_name)).setText("王芳");
		assertEquals("请选择联系人性别", toastAfter(submit::performClick));
		((YxRadioGroup) form.findViewById(R.id.parent_sex)).setSelectedIndex(2);
		((EditText) form.findViewById(R.id.parent_phone)).setText(mobile);
		assertEquals("预约成功", toastAfter(submit::performClick));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("1", app.getSharedPreferences("yxjx", 0).getString("KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", ""));

		Intent doneIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		ApointmentDoneActivity done = Robolectric.buildActivity(ApointmentDoneActivity.class, doneIntent).setup().get();
		String text = ((TextView) done.findViewById(R.id.part1)).getText().toString();
		assertTrue(text, text.contains("小明（男") && text.contains("蓝海运动中心") && text.contains("游泳安全讲座"));
		assertEquals("报名完成", ((TextView) done.findViewById(R.id.part0)).getText().toString());
		done.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
	}
}
