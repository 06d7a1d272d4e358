package com.welvatia.duoxue.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

	/** The value of key in the seed's entry with the id, e.g. ("courses", 1, "courseName"). */
	static String seed(String table, long id, String key) throws Exception {
		try (InputStream in = CourseScreensTest.class.getClassLoader().getResourceAsStream("backend-seed.json")) {
			JSONArray rows = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getLong("id") == id) {
					return rows.getJSONObject(i).getString(key);
				}
			}
		}
		return null;
	}

	static <T extends android.app.Activity> T open(Class<T> type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
		return Robolectric.buildActivity(type, intent).setup().get();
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
		final CourseIntroductionActivity activity = open(CourseIntroductionActivity.class, "1");
		idleUntil(() -> activity.course != null);
		assertEquals(seed("courses", 1, "courseName"), ViewUtils.getText(activity.findViewById(R.id.root), R.id.course_title));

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

	@Test
	public void schoolPageShowsTheSchoolWithItsCourses() throws Exception {
		final SchoolIntroductionActivity activity = open(SchoolIntroductionActivity.class, "1");
		idleUntil(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals(seed("schools", 1, "schoolFullName"), ViewUtils.getText(activity.scrollView, R.id.school_name));
		assertTrue(((ListView) activity.findViewById(R.id.course_list_detail)).getAdapter().getCount() > 0);
	}

	@Test
	public void teacherPageShowsTheTeacher() throws Exception {
		final TeacherIntroductionActivity activity = open(TeacherIntroductionActivity.class, "1");
		idleUntil(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals(seed("teachers", 1, "teacherName"), ViewUtils.getText(activity.findViewById(R.id.root), R.id.teacher_name));
		assertTrue(activity.getCourses().size() > 0);
	}

	@Test
	public void categoryBrowserOpensTheListOfTheTappedSubcategory() throws Exception {
		final DetailedCourseTypesActivity activity = Robolectric.buildActivity(DetailedCourseTypesActivity.class).setup().get();
		idleUntil(() -> activity.levelTwoAdapter.getCount() > 0);
		activity.levelOneList.performItemClick(activity.levelOneList.getChildAt(1), 1, 0);
		assertTrue(activity.levelOneList.getChildAt(1).isSelected());
		assertTrue(!activity.levelOneList.getChildAt(0).isSelected());

		activity.levelTwoGrid.performItemClick(null, 0, 0);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.categories.get(1).getSubCategories().get(0).getType(),
				list.getIntExtra("EXTRA_SEARCH_CATEGORY_ID", -1));
	}

	@Test
	public void cityPickerFiltersAndReturnsTheTappedCity() {
		CitySwitchActivity activity = Robolectric.buildActivity(CitySwitchActivity.class).setup().get();
		activity.searchBox.setText("无此城");
		ListView results = (ListView) activity.findViewById(R.id.search_list);
		shadowOf(results).populateItems();
		assertEquals(View.VISIBLE, results.getVisibility());
		View row = results.getChildAt(0);
		assertEquals(activity.getString(R.string.city_not_found), ViewUtils.getText(row, R.id.text));

		activity.searchBox.setText("深");
		shadowOf(results).populateItems();
		results.getChildAt(0).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("深圳", shadowOf(activity).getResultIntent().getStringExtra("KEY_CITY_NAME"));
	}

	@Test
	public void homeBannerAndRecommendedRowOpenTheirCourses() throws Exception {
		com.welvatia.duoxue.HomePageActivity host = Robolectric.buildActivity(com.welvatia.duoxue.HomePageActivity.class)
				.setup().get();
		HomePageFragment home = null;
		for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
			home = f instanceof HomePageFragment ? (HomePageFragment) f : home;
		}
		final HomePageFragment fragment = home;
		idleUntil(() -> fragment.courseListAdapter != null && fragment.adViewPagerAdapter != null);
		while (shadowOf(host).getNextStartedActivity() != null) {
		}

		// the seed's first banner is a course banner (type 1)
		com.welvatia.duoxue.model.AdBanner banner = com.welvatia.duoxue.app.AppState.getInstance(host)
				.getAllAdsData().getBannerAds().get(0);
		new AdClickListener(fragment.adViewPagerAdapter, banner).onClick(null);
		Intent course = shadowOf(host).getNextStartedActivity().getParcelableExtra("EXTRA_INTENT");
		assertEquals(CourseIntroductionActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("" + banner.getItemId(), course.getStringExtra("id"));

		new HomeListItemClickListener(fragment).onItemClick(null, null, 0, 0);
		course = shadowOf(host).getNextStartedActivity().getParcelableExtra("EXTRA_INTENT");
		assertEquals("" + fragment.recommendCourses.get(0).getCourseId(), course.getStringExtra("id"));
	}

	@Test
	public void schoolTabListsSchoolsAndAgeFilterReloadsTheCourses() throws Exception {
		final CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().get();
		idleUntil(() -> activity.courseAdapter != null && activity.courseAdapter.getCount() > 0);
		View bar = activity.actionBar.getCustomView();
		bar.findViewById(R.id.search_school).performClick();
		idleUntil(() -> activity.schoolAdapter.getCount() > 0);
		activity.schoolListView.performItemClick(null, 1, 0);
		Intent school = shadowOf(activity).getNextStartedActivity();
		assertEquals(SchoolIntroductionActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("" + activity.schoolAdapter.getSchool(0).getId(), school.getStringExtra("id"));

		bar.findViewById(R.id.search_course).performClick();
		activity.findViewById(R.id.head3).performClick();
		ListView ages = (ListView) activity.filterPopup.getContentView().findViewById(R.id.list);
		ages.performItemClick(null, 2, 0);
		assertEquals("1-3岁", ViewUtils.getText(activity.findViewById(R.id.head3), R.id.condition3));
		assertEquals("1_4", activity.searchCondition.getQueryCondition(0).getString("age"));
		idleUntil(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void coursePageAsksForLoginBeforeBookingAndSharesThroughThePopup() throws Exception {
		final CourseIntroductionActivity activity = open(CourseIntroductionActivity.class, "1");
		idleUntil(() -> activity.course != null);
		activity.findViewById(R.id.contact_now).performClick();
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		activity.actionBar.getCustomView().findViewById(R.id.share).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.qq_share).performClick();
		idleUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() >= 2);
		assertEquals("分享失败[-101] 没有授权", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
