package com.welvatia.duoxue.message;

import static com.welvatia.duoxue.my.TestAccounts.idleUntil;
import static com.welvatia.duoxue.my.TestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.my.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

/** The message centre against the backend replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

	private static int row(MessageListActivity activity, String title) {
		for (int i = 0; i < activity.messages.size(); i++) {
			if (activity.messages.get(i).getMessageTitle().equals(title)) {
				return i + 1; // row 0 is the pull-to-refresh header
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void messagesOpenTheirTargetAndCouponsAskForLoginFirst() throws Exception {
		BackendServer.shared();
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		idleUntil(() -> activity.adapter.getCount() > 0);
		assertEquals(2, activity.adapter.getCount());
		ListView list = activity.pullRefreshList.getRefreshableView();

		list.performItemClick(null, row(activity, "游泳班开课啦"), 0);
		Intent course = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseIntroductionActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("6", course.getStringExtra("id"));
		assertEquals(Integer.valueOf(1), activity.messages.get(row(activity, "游泳班开课啦") - 1).getMessageRead());

		list.performItemClick(null, row(activity, "欢迎使用"), 0);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		signIn(RuntimeEnvironment.getApplication());
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
		Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AdPageActivity.class.getName(), coupons.getComponent().getClassName());
		assertTrue(coupons.getStringExtra("KEY_URL").contains("userGift.html?sid="));
	}
}
