package com.syvodor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushClickedResult;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.BackendServer;

/** Jobs 18 and 19, the app's side of XG push (its stand-in): registration as the home page starts; a clicked XG notification opens the app and then its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class XgPushAppTest {

	@Test
	public void registersAtTheHomePage() throws Exception {
		BackendServer.shared();
		Robolectric.buildActivity(com.welvatia.duoxue.HomePageActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("TPush").stream().anyMatch(log -> log.msg.startsWith("注册成功，设备token为：")));
	}

	@Test
	public void routesAClickToItsDetailScreen() throws Exception {
		BackendServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				.putExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT, "{\"key_type\":\"course\",\"key_type_id\":\"7\"}");
		for (long end = System.currentTimeMillis() + 20000; !next.getComponent().getClassName().endsWith(".CourseIntroductionActivity");) {
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			do {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				assertTrue("no detail screen", System.currentTimeMillis() < end);
			} while ((next = shadowOf(app).getNextStartedActivity()) == null);
		}
		assertEquals("7", next.getStringExtra("id"));
	}
}
