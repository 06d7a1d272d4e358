package com.welvatia.duoxue.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.util.CommonUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Test helpers of the comment/images/activities/my/message tests: a registered, logged-in user. */
public class TestAccounts {
	private static int next = (int) (System.nanoTime() % 90000000);

	/** A mobile number that no test has used yet. */
	public static String newMobile() {
		return "137" + (10000000 + next++ % 90000000);
	}

	/** Registers a new mobile on the backend replacement and logs it in as LoginTask does. */
	public static String signIn(Context context) throws Exception {
		BackendServer server = BackendServer.shared();
		String mobile = "139" + (10000000 + next++ % 90000000);
		ApiClient.requestMobileCode(context, mobile);
		ApiClient2.regUser(ApiClient2.mobileCheck(mobile), mobile, "secret1", server.getMobileCode(mobile), context);
		CommonUtils.writeUserLoginResponseToSharedPreference(context,
				ApiClient2.userLogin(context, ApiClient2.salt(mobile), mobile, "secret1"));
		CommonUtils.writeToSharePreference(context, "KEY_PHONE_NUM", mobile);
		return mobile;
	}

	/** Runs the main looper until done holds, while worker threads finish their requests. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The text of the first toast that the code shows after the action. */
	public static String toastAfter(Runnable action) throws InterruptedException {
		ShadowToast.reset();
		action.run();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the last screen of the type that the app started, with the app's intent, as the system would. */
	public static <T extends Activity> ActivityController<T> next(Class<T> type) {
		Intent intent, found = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				found = intent;
			}
		}
		Assert.assertNotNull(type.getSimpleName() + " not started", found);
		return Robolectric.buildActivity(type, found).setup();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	public static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
