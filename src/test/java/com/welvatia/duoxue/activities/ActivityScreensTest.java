package com.welvatia.duoxue.activities;

import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.signIn;
import static com.welvatia.duoxue.my.TestAccounts.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.audition.ApointmentAuditionActivity;
import com.welvatia.duoxue.audition.ApointmentDoneActivity;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.payment.OrderKidsConfigurationView;
import com.welvatia.duoxue.util.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

/** The activities tab, an activity's page and the booking form against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

	@Test
	public void activitiesTabListsTheActivitiesAndOpensTheTappedOne() throws Exception {
		BackendServer.shared();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ActivityListFragment tab = new ActivityListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		idleUntil(() -> tab.adapter.getCount() > 0);
		assertEquals(3, tab.adapter.getCount());

		tab.listView.performItemClick(null, 1, 0); // row 0 is the list header
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityIntroductionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("" + tab.adapter.getDMActivity(0).getActivityId(), next.getStringExtra("EXTRA_DM_ACTIVITY_ID"));
	}

	@Test
	public void activityPageBooksAfterLoginAndOnlyOnce() throws Exception {
		BackendServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		ActivityIntroductionActivity page = Robolectric.buildActivity(ActivityIntroductionActivity.class,
				new Intent().putExtra("EXTRA_DM_ACTIVITY_ID", "2")).setup().get();
		idleUntil(() -> page.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals("亲子绘画日", ViewUtils.getText(page.findViewById(R.id.scrollView1), R.id.activity_title));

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
		((YxRadioGroup) form.findViewById(R.id.child_sex)).setSelectedIndex(1);
		kid.setSelectedYear(2018);
		kid.setSelectedMonth(5);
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
