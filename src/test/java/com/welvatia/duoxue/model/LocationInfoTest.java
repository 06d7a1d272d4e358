package com.welvatia.duoxue.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.util.CommonUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationInfoTest {

	@After
	public void forgetLocation() {
		AppState.getInstance(RuntimeEnvironment.getApplication()).setLocation(null);
	}

	@Test
	public void savedLocationIsReadBackAndAnnouncedToPreferenceListeners() {
		Context context = RuntimeEnvironment.getApplication();
		AppState.getInstance(context).setLocation(null);
		assertNull(LocationInfo.getLocation(context));

		AtomicBoolean announced = new AtomicBoolean();
		CommonUtils.registerPreferenceChangeListener(context, (prefs, key) -> announced.set(true));
		LocationInfo fix = new LocationInfo();
		fix.setLatitude(39.9);
		fix.setLongtitude(116.4);
		fix.setAddrStr("北京");
		fix.saveToSharedPreference(context);
		assertTrue(announced.get());

		AppState.getInstance(context).setLocation(null);
		LocationInfo read = LocationInfo.forceGetLocationFromSharedPreference(context);
		assertEquals(116.4, read.getLongtitude(), 1e-9);
		assertEquals("北京", LocationInfo.getLocation(context).getAddrStr());
		assertEquals("2.2km", CommonUtils.getDistanceDesc(context, "116.4,39.92"));
	}
}
