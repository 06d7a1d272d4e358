package com.welvatia.duoxue.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

/** The course screens against the backend replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

	@Before
	public void backend() throws Exception {
		// One server per JVM: the app reads its address once, when ApiClient loads.
		if (System.getProperty("duoxue.api.root") == null) {
			BackendServer.start(0).pointAppHere();
		}
		// next to the seed's first school, so that the list's default "附近" finds courses
		System.setProperty("baidu.location.latitude", "22.5405");
		System.setProperty("baidu.location.longitude", "113.9505");
		LocationInfo here = new LocationInfo();
		here.setLatitude(22.5405);
		here.setLongtitude(113.9505);
		here.setAddrStr("南山区科技园");
		here.saveToSharedPreference(RuntimeEnvironment.getApplication());
	}

	/** Lets the main looper run while background requests finish. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static String seedCourseName(long id) throws Exception {
		try (InputStream in = CourseScreensTest.class.getClassLoader().getResourceAsStream("backend-seed.json")) {
			JSONArray courses = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONArray("courses");
			for (int i = 0; i < courses.length(); i++) {
				if (courses.getJSONObject(i).getLong("id") == id) {
					return courses.getJSONObject(i).getString("courseName");
				}
			}
		}
		return null;
	}

	@Test
	public void courseListShowsCoursesAndOpensTheTappedOne() throws Exception {
		final CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().get();
		idleUntil(() -> activity.courseAdapter != null && activity.courseAdapter.getCount() > 0);
		CourseListActivity.CourseAdapter adapter = activity.courseAdapter;
		assertTrue(adapter.getCount() > adapter.getAdCount());

		// row 0 is the list header, then the ad row if any, then the courses
		activity.courseListView.performItemClick(null, 1 + adapter.getAdCount(), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseIntroductionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("" + adapter.getCourse(0).getCourseId(), next.getStringExtra("id"));
	}

	@Test
	public void coursePageShowsTheCourseAndAsksForLoginBeforeFavouring() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseIntroductionActivity.class)
				.putExtra("id", "1");
		final CourseIntroductionActivity activity = Robolectric.buildActivity(CourseIntroductionActivity.class, intent)
				.setup().get();
		idleUntil(() -> activity.course != null);
		assertEquals(seedCourseName(1), ViewUtils.getText(activity.findViewById(R.id.root), R.id.course_title));

		activity.actionBar.getCustomView().findViewById(R.id.favourite).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
	}

	@Test
	public void searchAfterClearingTheHistoryShowsTheNewKey() throws Exception {
		CourseSearchActivity activity = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
		ListView history = (ListView) activity.findViewById(R.id.search_history);
		EditText box = (EditText) activity.actionBar.getCustomView().findViewById(R.id.search_box);
		box.setText("钢琴");
		activity.searchClickListener.onClick(activity.actionBar.getCustomView().findViewById(R.id.search_button));
		// the list opens behind the loading page, which is handed the list's intent
		Intent list = shadowOf(activity).getNextStartedActivity().getParcelableExtra("EXTRA_INTENT");
		assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("钢琴", list.getStringExtra("EXTRA_SEARCH_KEY_WORDS"));

		// the last row clears the history
		history.performItemClick(null, activity.searchHistoryAdapter.getCount() - 1, 0);
		box.setText("舞蹈");
		activity.searchClickListener.onClick(activity.actionBar.getCustomView().findViewById(R.id.search_button));
		assertEquals("舞蹈", activity.searchHistoryAdapter.getDatas().get(0));
		assertEquals(1, AppState.getInstance(activity).getSearchHistory().size());
	}
}
