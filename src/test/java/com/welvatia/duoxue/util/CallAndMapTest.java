package com.welvatia.duoxue.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.model.ActionLog;
import com.welvatia.duoxue.model.school.School;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallAndMapTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void tappedNumberIsCalledAndTheCallRecorded() {
		School school = new School();
		school.setId(7);
		school.setPhoneNumbers("010-1111,010-2222");
		CommonUtils.dialPhoneNumber(activity, school);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView numbers = findList(dialog.getWindow().getDecorView());
		assertEquals(2, numbers.getCount());
		View row = numbers.getAdapter().getView(1, null, numbers);
		numbers.performItemClick(row, 1, 1);

		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-2222", call.getDataString());
		ArrayList<ActionLog> records = AppDatabase.getInstance(activity).queryAllCallRecord();
		assertEquals(7, records.get(records.size() - 1).getId());
	}

	@Test
	public void mapOpensAtTheGpsPointAndNotForBadGps() {
		CommonUtils.showLocationInMap(activity, "116.3,39.9", "晨曦音乐学校", "地址");
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(39.9, map.getDoubleExtra("KEY_GPS_LAT", 0), 1e-9);
		assertEquals(116.3, map.getDoubleExtra("KEY_GPS_LOG", 0), 1e-9);

		CommonUtils.showLocationInMap(activity, "x,y", "晨曦音乐学校", "地址");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
