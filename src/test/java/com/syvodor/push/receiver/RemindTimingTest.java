package com.syvodor.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syvodor.push.service.PushService;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** When the come-back reminder shows (remindIfDue): days passed (or nearly, by under 10 minutes), hour in its window, switched on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemindTimingTest {
	Application app;
	CheckConnectRecevier receiver = new CheckConnectRecevier();
	int hour;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		receiver.context = app;
		android.text.format.Time now = new android.text.format.Time();
		now.setToNow();
		hour = now.hour;
	}

	/** How many reminders showed since the last call. */
	int shown() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int shown = shadowOf(nm).size();
		nm.cancelAll();
		return shown;
	}

	JSONObject reminder(int start, int end, boolean open) throws Exception {
		return new JSONObject().put("content", "come back").put("startTime", "" + start).put("endTime", "" + end)
				.put("days", "3").put("isOpen", open).put("openTime", 0L);
	}

	@Test
	public void showsOnlyWhenDueWithinItsHours() throws Exception {
		int other = (hour + 1) % 24;
		receiver.remindIfDue(reminder(other, other, true), 1000);
		receiver.remindIfDue(reminder(0, 23, false), 1000);
		receiver.remindIfDue(reminder(0, 23, true), -20 * 60000L);
		assertEquals(0, shown());
		receiver.remindIfDue(reminder(0, 23, true), -5 * 60000L);
		assertEquals(1, shown());
		JSONObject due = reminder(hour, hour, true);
		receiver.remindIfDue(due, 1000);
		assertEquals(1, shown());
		// shown: the next period starts now
		long openTime = new JSONObject(PushUtil.getStringValue(app, AppConstants.OPEN_REMIND_MESSAGE_NAME)).getLong("openTime");
		assertTrue(System.currentTimeMillis() - openTime < 60000);
	}

	@Test
	public void checkedLocallyWithinTheDayEvenWithoutConnection() throws Exception {
		PushService.connection = null;
		AppConstants.IS_START_ACTIVITY = false;
		JSONObject stored = reminder(0, 23, true).put("openTime", System.currentTimeMillis() - 4 * 86400000L);
		PushUtil.saveStringStore(app, AppConstants.OPEN_REMIND_MESSAGE_NAME, stored.toString());
		PushUtil.saveStringStore(app, AppConstants.REMIND_LAST_TIME_CONNECT_SERVICE, "" + System.currentTimeMillis());
		new CheckConnectRecevier().onReceive(app, new Intent("remindDays.duoxuepush"));
		assertEquals(1, shown());
	}
}
