package com.welvatia.duoxue.message;

import static com.welvatia.duoxue.my.TestAccounts.back;
import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.next;
import static com.welvatia.duoxue.my.TestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The message centre against the backend replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static int row(MessageListActivity activity, String title) {
		for (int i = 0; i < activity.messages.size(); i++) {
			if (activity.messages.get(i).getMessageTitle().equals(title)) {
				return i + 1; // row 0 is the pull-to-refresh header
			}
		}
		throw new AssertionError(title);
	}

	/** Whether the server lists the message as read for this device or user. */
	private boolean readOnServer(int id) {
		for (MessageItem m : MessageListActivity.requestMessagesList(app)) {
			if (m.getId() == id) {
				return m.getMessageRead() == 1;
			}
		}
		return false;
	}

	@Test
	public void messagesOpenTheirTargetAreMarkedReadAndCouponsAskForLoginFirst() throws Exception {
		BackendServer.shared();
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		idleUntil(() -> activity.adapter.getCount() > 0);
		assertEquals(2, activity.adapter.getCount());
		ListView list = activity.pullRefreshList.getRefreshableView();
		int swim = row(activity, "游泳班开课啦");
		MessageItem message = activity.messages.get(swim - 1);
		assertFalse(activity.adapter.getView(swim - 1, null, list).findViewById(R.id.title).isSelected());

		list.performItemClick(null, swim, 0);
		Intent course = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseIntroductionActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("6", course.getStringExtra("id"));
		assertTrue(activity.adapter.getView(swim - 1, null, list).findViewById(R.id.title).isSelected());
		idleUntil(() -> readOnServer(message.getId())); // the task marks the database first, then the server
		assertTrue(readOnServer(message.getId()));
		assertTrue(AppDatabase.getInstance(app).queryIfAMessageChecked(message));

		signIn(app); // a registered user, logged out
		CommonUtils.writeToSharePreference(app, "KEY_SESSION_KEY", "");
		list.performItemClick(null, row(activity, "欢迎使用"), 0);
		UserLoginActivity login = next(UserLoginActivity.class).get();
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login_button).performClick();
		idleUntil(login::isFinishing);
		back(login, activity); // the click is replayed with the message that the login screen hands back
		Intent coupons = shadowOf(app).getNextStartedActivity();
		assertEquals(AdPageActivity.class.getName(), coupons.getComponent().getClassName());
		assertTrue(coupons.getStringExtra("KEY_URL").contains("userGift.html?sid="));
	}

	@Test
	public void messagesComeTenAPagePullUpLoadsTheRestAndPullDownStartsOver() throws Exception {
		String mobile = signIn(app);
		Product product = new Product();
		for (int course : new int[] { 1, 1, 4, 4, 4, 5, 5, 6, 6 }) { // each order brings a message: 11 with the seed's
			product.setProductTypeId(course);
			product.setId(course * 10 + 1); // the course's product, that a user may buy 2 or 3 times
			ApiClient2.requestCourseOrder(app, UserSession.getInstance(app), product, null, "王芳", mobile, 2, null);
		}
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		idleUntil(() -> activity.adapter.getCount() > 0);
		assertEquals(10, activity.adapter.getCount());
		assertEquals("订单已提交", activity.messages.get(0).getMessageTitle());

		RefreshListener pull = new RefreshListener(activity);
		pull.onPullUpToRefresh(activity.pullRefreshList);
		idleUntil(() -> activity.adapter.getCount() > 10);
		assertEquals(11, activity.adapter.getCount());
		assertEquals("欢迎使用", activity.messages.get(10).getMessageTitle());
		pull.onPullDownToRefresh(activity.pullRefreshList);
		idleUntil(() -> activity.adapter.getCount() == 10);
		assertEquals(10, activity.adapter.getCount());
	}
}
