package com.welvatia.duoxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * The app's start, with Robolectric as its host: starts the backend stand-in (stubs/) on a free
 * loopback port, points the app at it (duoxue.api.root, duoxue.api2.root, duoxue.web.root), sets
 * the location (baidu.location.*), launches the launcher activity that the manifest declares and
 * then starts each activity that the app asks for, as the system would. It prints each screen that
 * opens and the text it shows, and ends once the home screen has settled. On the guide pages (first
 * run) it taps the button that the last page shows, as a user would.
 * Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		run(true);
		System.out.println("second start: the guide was shown once, home comes straight after loading");
		run(true);
	}

	/** Runs the start and returns the text that the last screen (home) shows. */
	static List<String> run(boolean print) throws Exception {
		BackendServer server = BackendServer.shared();
		// the position that the location stand-in reports: the seed's city
		System.setProperty("baidu.location.latitude", "22.5405");
		System.setProperty("baidu.location.longitude", "113.9520");
		System.setProperty("baidu.location.city", "深圳市");
		System.setProperty("baidu.location.district", "南山区");
		System.setProperty("baidu.location.address", "深圳市南山区科技园");
		if (print) {
			System.out.println("backend at " + server.getRoot());
		}

		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		screens.clear();
		Activity activity = last = launch(intent, print);
		List<String> shown = new ArrayList<String>();
		int toasts = 0;
		long stableSince = System.currentTimeMillis();
		long stableClock = SystemClock.uptimeMillis();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			for (; toasts < ShadowToast.shownToastCount(); toasts++) {
				if (print) {
					System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				activity = last = launch(next, print);
				shown = new ArrayList<String>();
				continue;
			}
			List<String> now = textOf(activity);
			// a ticking clock (digits only) is no new content
			if (!now.toString().replaceAll("[0-9]", "").equals(shown.toString().replaceAll("[0-9]", ""))) {
				shown = now;
				stableSince = System.currentTimeMillis();
				stableClock = SystemClock.uptimeMillis();
				if (print) {
					System.out.println("  shows: " + String.join(" | ", now));
				}
			} else if (activity instanceof GuidingActivity) {
				// the last page offers the way in: tap it once it has been shown a moment
				Button in = lastButton(activity.getWindow().getDecorView());
				if (in != null && SystemClock.uptimeMillis() - stableClock > 1000) {
					if (print) {
						System.out.println("  tap: " + in.getText());
					}
					in.performClick();
				}
			} else if (activity instanceof HomePageActivity
					&& System.currentTimeMillis() - stableSince > 3000) {
				break;
			}
		}
		return shown;
	}

	/** The screens that the last run opened, in order, and the last one. */
	static final List<String> screens = new ArrayList<String>();
	static Activity last;

	/**
	 * A fresh install: AppState and AppDatabase are process singletons that Robolectric keeps
	 * from test to test; they are dropped so that the next use builds them for this test's app.
	 */
	static void fresh() throws Exception {
		for (Class<?> c : new Class<?>[] {com.welvatia.duoxue.app.AppState.class,
				com.welvatia.duoxue.db.AppDatabase.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private static Activity launch(Intent intent, boolean print) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		screens.add(type.getSimpleName());
		if (print) {
			System.out.println("[screen] " + type.getSimpleName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts that the activity's window and a showing dialog put on the screen. */
	static List<String> textOf(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	/** Shown views, scrolled-off parts included; of a pager's pages only the current one. */
	private static void collect(View view, List<String> texts) {
		if (!view.isShown() || view.getParent() instanceof ViewPager
				&& view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private static Button lastButton(View view) {
		if (!view.isShown() || view.getParent() instanceof ViewPager
				&& view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
			return null;
		}
		if (view instanceof Button) {
			return (Button) view;
		}
		Button found = null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button b = lastButton(((ViewGroup) view).getChildAt(i));
			found = b != null ? b : found;
		}
		return found;
	}
}
