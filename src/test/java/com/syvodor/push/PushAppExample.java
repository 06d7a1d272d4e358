package com.syvodor.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.syvodor.push.tool.AppConstants;
import com.welvatia.duoxue.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.backend.BackendServer;
import stubs.push.PushServer;

/**
 * The app's start with its push connection, Robolectric as the host: starts the app from its
 * launcher activity, starts each activity and service it asks for (as the system would), and prints
 * when the push login is done and each notification that shows. Without push.server set it starts
 * the push server stand-in itself on free loopback ports and sends one message; with push.server
 * and push.http pointing at a running PushServer, it stays up push.wait seconds (default 60) so
 * that messages typed to that server show here. Alarms fire when due, so a connection that the
 * server dropped comes back once the server is up again.
 * Run: mvn -B test -Dtest=PushAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PushAppExample {

	@Test
	public void start() throws Exception {
		PushServer own = null;
		if (System.getProperty("push.server") == null) {
			own = PushServer.start(0, 0);
			System.setProperty("push.server", "127.0.0.1:" + own.tcpPort());
			System.setProperty("push.http", "http://127.0.0.1:" + own.httpPort() + "/");
		}
		System.out.println("push server at " + System.getProperty("push.server") + ", backend at " + BackendServer.shared().getRoot());
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ServiceController<? extends Service> push = null;
		Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		long since = System.currentTimeMillis();
		boolean loggedIn = false;
		// the notification manager's list is in no fixed order: each notification is printed once, when first seen
		Set<Notification> shown = new HashSet<>();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("push.wait", 60);
		while (System.currentTimeMillis() < end && (own == null || shown.isEmpty())) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				screen = launch(next);
				since = System.currentTimeMillis();
			} else if (screen.getClass().getSimpleName().equals("GuidingActivity") && System.currentTimeMillis() - since > 1500) {
				// first run: the guide's last page offers the way in, tapped as a user would
				since = System.currentTimeMillis();
				android.widget.Button in = lastButton(screen.getWindow().getDecorView());
				if (in != null)
					in.performClick();
			}
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
				System.out.println("[service] " + service.getComponent().getShortClassName() + " " + service.getExtras());
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				if (push != null && push.get().getClass() == type)
					push.withIntent(service).startCommand(0, 0);
				else if (type.getName().endsWith(".PushService"))
					push = Robolectric.buildService(type, service).create().startCommand(0, 0);
			}
			// the alarms that are due fire, as the system's alarm manager would fire them
			for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
				if (a.triggerAtTime <= (a.type <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime())
						&& shadowOf(alarms).getScheduledAlarms().contains(a))
					shadowOf(alarms).fireAlarm(a);
			if (loggedIn != AppConstants.IS_LOGIN_SUCCESS) {
				loggedIn = !loggedIn;
				System.out.println(loggedIn ? "push: logged in" : "push: connection lost");
				if (loggedIn && own != null)
					System.out.println("push server: " + own.command("send duoxuepush 1 {\"content\":\"新课程上线了\",\"title\":\"多学\",\"ext\":\"course\"}"));
			}
			for (Notification n : shadowOf(nm).getAllNotifications())
				if (shown.add(n)) {
					View v = n.contentView.apply(app, null);
					System.out.println("notification: " + ((TextView) v.findViewById(R.id.myNotification_imageView_title)).getText() + " | "
							+ ((TextView) v.findViewById(R.id.myNotification_imageView_content)).getText());
				}
		}
		if (own != null)
			own.stop();
	}

	private static Activity launch(Intent intent) throws Exception {
		System.out.println("[screen] " + intent.getComponent().getShortClassName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static android.widget.Button lastButton(View view) {
		android.widget.Button found = view.isShown() && view instanceof android.widget.Button ? (android.widget.Button) view : null;
		for (int i = 0; view.isShown() && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.widget.Button b = lastButton(((android.view.ViewGroup) view).getChildAt(i));
			found = b != null ? b : found;
		}
		return found;
	}
}
