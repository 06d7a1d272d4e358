package com.welvatia.duoxue.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvatia.duoxue.HomePageActivity;
import com.welvatia.duoxue.JumpActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.audition.ApointmentAuditionActivity;
import com.welvatia.duoxue.comment.AddingCommentsActivity;
import com.welvatia.duoxue.comment.DetailedCommentActivity;
import com.welvatia.duoxue.comment.ViewPagerActivity;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.lbs.LocationIndicatorActivity;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.AdList;
import com.welvatia.duoxue.model.Word;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.payment.ProductInfoActivity;
import com.welvatia.duoxue.update.VersionInfo;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.my.TestAccounts;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The course screens against the backend replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

	@Before
	public void backend() throws Exception {
		// One server per run: the app reads its address once, when ApiClient loads.
		BackendServer.shared();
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
		JSONArray rows = new JSONObject(seedText()).getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getLong("id") == id) {
				return rows.getJSONObject(i).getString(key);
			}
		}
		return null;
	}

	static <T extends android.app.Activity> T open(Class<T> type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen started, unwrapped from the loading page that opens some of them. */
	static Intent next() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent inner = i == null ? null : (Intent) i.getParcelableExtra("EXTRA_INTENT");
		return inner != null ? inner : i;
	}

	static String nextScreen() {
		return next().getComponent().getClassName();
	}

	/** The home tab of the home screen, once its data has loaded. */
	static HomePageFragment homeTab(ActivityController<HomePageActivity> host) throws Exception {
		final HomePageFragment home = (HomePageFragment) host.get().getSupportFragmentManager()
				.findFragmentById(R.id.home_fragment);
		idleUntil(() -> home.courseListAdapter != null && home.adViewPagerAdapter != null);
		while (next() != null) {
		}
		return home;
	}

	static CourseListActivity list(Intent intent) throws Exception {
		final CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
		idleUntil(() -> activity.initialized && activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		return activity;
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
	public void aLinkToATeacherTheServerDoesNotKnowTipsAndCloses() throws Exception {
		Robolectric.buildActivity(JumpActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("duoxueapp://data/teacher/9999"))).setup();
		ShadowToast.reset();
		TeacherIntroductionActivity teacher = Robolectric.buildActivity(TeacherIntroductionActivity.class, next()).setup().get();
		idleUntil(() -> teacher.isFinishing() && ShadowToast.getLatestToast() != null);
		assertTrue(teacher.isFinishing());
		assertEquals("网络不给力，请检查网络后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryBrowserOpensTheListOfTheTappedSubcategory() throws Exception {
		// the home grid's last category, the server's "全部…" entry, opens the browser
		HomePageFragment home = homeTab(Robolectric.buildActivity(HomePageActivity.class).setup());
		GridView grid = (GridView) home.rootView.findViewById(R.id.myGrdiView);
		int all = home.categoryAdapter.getCount() - 1;
		assertEquals("全部分类", ViewUtils.getText(grid.getChildAt(all), R.id.category_title));
		grid.performItemClick(grid.getChildAt(all), all, 0);
		Intent browser = next();
		assertEquals(DetailedCourseTypesActivity.class.getName(), browser.getComponent().getClassName());
		final DetailedCourseTypesActivity activity = Robolectric.buildActivity(DetailedCourseTypesActivity.class, browser).setup().get();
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
	public void homeCityOpensThePickerWhichFiltersAndReturnsTheTappedCity() throws Exception {
		ActivityController<HomePageActivity> host = Robolectric.buildActivity(HomePageActivity.class).setup();
		homeTab(host);
		View bar = host.get().getSupportActionBar().getCustomView();
		bar.findViewById(R.id.city_name).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(host.get()).getNextStartedActivityForResult();
		CitySwitchActivity activity = Robolectric.buildActivity(CitySwitchActivity.class, pick.intent).setup().get();
		activity.searchBox.setText("无此城");
		ListView results = (ListView) activity.findViewById(R.id.search_list);
		shadowOf(results).populateItems();
		assertEquals(View.VISIBLE, results.getVisibility());
		View row = results.getChildAt(0);
		assertEquals(activity.getString(R.string.city_not_found), ViewUtils.getText(row, R.id.text));
		row.performClick();
		assertTrue(!activity.isFinishing());
		// a tap on the box opens the located-city list
		activity.searchBox.performClick();
		Intent located = shadowOf(activity).getNextStartedActivityForResult().intent;
		SearchCityListActivity list = Robolectric.buildActivity(SearchCityListActivity.class, located).setup().get();
		assertEquals(4, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());

		activity.searchBox.setText("深");
		shadowOf(results).populateItems();
		results.getChildAt(0).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
		shadowOf(host.get()).receiveResult(pick.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertEquals("深圳", ViewUtils.getText(bar, R.id.city_name));
	}

	@Test
	public void homeBannerAndRecommendedRowOpenTheirCourses() throws Exception {
		HomePageFragment fragment = homeTab(Robolectric.buildActivity(HomePageActivity.class).setup());
		// the seed's first banner is a course banner (type 1)
		AdBanner banner = AppState.getInstance(fragment.context).getAllAdsData().getBannerAds().get(0);
		new AdClickListener(fragment.adViewPagerAdapter, banner).onClick(null);
		Intent course = next();
		assertEquals(CourseIntroductionActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("" + banner.getItemId(), course.getStringExtra("id"));

		new HomeListItemClickListener(fragment).onItemClick(null, null, 0, 0);
		assertEquals("" + fragment.recommendCourses.get(0).getCourseId(), next().getStringExtra("id"));
		new HomeListItemClickListener(fragment).onItemClick(null, null, fragment.courseListAdapter.getCount() - 1, 0);
		assertNull(next().getExtras());

		// then an activity banner, and a web banner that needs a login
		banner = AppState.getInstance(fragment.context).getAllAdsData().getBannerAds().get(1);
		new AdClickListener(fragment.adViewPagerAdapter, banner).onClick(null);
		assertEquals("" + banner.getItemId(), next().getStringExtra("EXTRA_DM_ACTIVITY_ID"));
		new AdClickListener(fragment.adViewPagerAdapter, AppState.getInstance(fragment.context).getAllAdsData()
				.getBannerAds().get(2)).onClick(null);
		assertEquals(4, shadowOf(fragment.getActivity()).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void schoolTabListsSchoolsAndAgeFilterReloadsTheCourses() throws Exception {
		final CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().get();
		idleUntil(() -> activity.courseAdapter != null && activity.courseAdapter.getCount() > 0);
		View bar = activity.actionBar.getCustomView();
		bar.findViewById(R.id.search_school).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.head3).getVisibility());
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

		// an area of the two-column popup, then the second sort option
		activity.findViewById(R.id.head2).performClick();
		View columns = activity.filterPopup.getContentView();
		((ListView) columns.findViewById(R.id.list1)).performItemClick(null, 1, 1);
		((ListView) columns.findViewById(R.id.list2)).performItemClick(null, 1, 1);
		com.welvatia.duoxue.model.AreaInfo area = activity.searchCondition.getArea();
		assertEquals(area.getLevel() + "_" + area.getId(), activity.searchCondition.getQueryCondition(0).getString("area"));
		activity.findViewById(R.id.head4).performClick();
		((ListView) activity.filterPopup.getContentView().findViewById(R.id.list)).performItemClick(null, 1, 0);
		assertEquals(AppState.getInstance(activity).getSortBysCourse().get(1).getSortByDesc(),
				ViewUtils.getText(activity.findViewById(R.id.head4), R.id.condition4));
		assertEquals("" + AppState.getInstance(activity).getSortBysCourse().get(1).getSortById(),
				activity.searchCondition.getQueryCondition(0).getString("order"));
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
	@Test
	public void homeTabLoadsCategoriesCoursesAdsAndTheUnreadMarker() throws Exception {
		ActivityController<HomePageActivity> host = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageFragment home = homeTab(host);
		View tab = home.rootView;
		assertEquals(View.VISIBLE, tab.findViewById(R.id.root).getVisibility());
		assertEquals(seed("courseTypes", 1, "typeName"), home.categoryAdapter.getData().get(0).getStr());
		ListView courses = (ListView) tab.findViewById(R.id.course_list);
		assertEquals(seed("courses", 1, "courseName"), ViewUtils.getText(courses.getChildAt(0), R.id.course_name));
		// 20 recommended rows, then the all-courses row
		assertEquals(21, courses.getChildCount());
		assertEquals(home.recommendCourses.get(19).getCourseName(), ViewUtils.getText(courses.getChildAt(19), R.id.course_name));
		assertEquals("查看全部课程", ViewUtils.getText(courses.getChildAt(courses.getChildCount() - 1), R.id.text));
		// fewer recommended courses give a row each, then the all-courses row
		AppState.getInstance(home.context).setRecommendCourses(new ArrayList<Course>(home.recommendCourses.subList(0, 3)));
		home.showRecommendCourses();
		idle(100);
		assertEquals(4, courses.getChildCount());
		assertEquals("查看全部课程", ViewUtils.getText(courses.getChildAt(3), R.id.text));
		ArrayList<View> rush = new ArrayList<View>();
		tab.findViewById(R.id.all_ads_view).findViewsWithText(rush, "新用户专享", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, rush.size());
		// the unread marker follows the messages' state, again on each return to the screen
		View marker = host.get().getSupportActionBar().getCustomView().findViewById(R.id.settings);
		com.welvatia.duoxue.message.NewMessageState unread = AppState.getInstance(home.context).getUnread();
		assertEquals(unread.isHasNewMessage(), marker.isSelected());
		unread.setHasNewMessage(!marker.isSelected());
		host.pause().resume();
		assertEquals(unread.isHasNewMessage(), marker.isSelected());

		// a category opens the list of its courses
		GridView grid = (GridView) tab.findViewById(R.id.myGrdiView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CourseListActivity list = list(next());
		assertEquals(seed("courseTypes", 1, "typeName"), ViewUtils.getText(list.findViewById(R.id.head1), R.id.condition1));
		assertEquals(1, list.searchCondition.getQueryCondition(0).getInt("category"));

		host.get().getSupportActionBar().getCustomView().findViewById(R.id.search_box).performClick();
		assertEquals(CourseSearchActivity.class.getName(), nextScreen());
	}

	@Test
	public void homeBannersFlipByThemselvesWithTheirDotsAndStopWhilePaused() throws Exception {
		ActivityController<HomePageActivity> host = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageFragment home = homeTab(host);
		ViewPager pager = (ViewPager) home.rootView.findViewById(R.id.ad_pager);
		LinearLayout dots = (LinearLayout) home.rootView.findViewById(R.id.ad_indicator);
		int banners = pager.getAdapter().getCount();
		assertEquals(banners, dots.getChildCount());
		for (int i = 1; i <= banners; i++) {
			idle(5000);
			assertEquals(i % banners, pager.getCurrentItem());
			assertTrue(dots.getChildAt(i % banners).isSelected());
		}
		host.pause();
		idle(10000);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void homeShowsTheLoadFailViewAndRetriesWhenTapped() throws Exception {
		HomePageFragment home = homeTab(Robolectric.buildActivity(HomePageActivity.class).setup());
		// as after a failed category request
		AppState.getInstance(home.context).setHomeCourseCategories(null);
		home.handler.sendEmptyMessage(2);
		idle(100);
		View fail = home.rootView.findViewById(R.id.loading_fail);
		assertEquals(View.VISIBLE, fail.getVisibility());
		fail.performClick();
		idleUntil(() -> home.rootView.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, fail.getVisibility());
		assertTrue(home.categoryAdapter.getCount() > 0);
	}

	@Test
	public void homePullReloadsCoursesAndLocationChangeRedrawsTheirDistance() throws Exception {
		HomePageFragment home = homeTab(Robolectric.buildActivity(HomePageActivity.class).setup());
		Object before = AppState.getInstance(home.context).getRecommendCourses();
		// what the released pull does
		home.refreshScrollView.setRefreshing(false);
		new HomeRefreshListener(home).onRefresh(home.refreshScrollView);
		idleUntil(() -> !home.refreshScrollView.isRefreshing());
		assertTrue(before != AppState.getInstance(home.context).getRecommendCourses());

		ListView courses = (ListView) home.rootView.findViewById(R.id.course_list);
		String near = ViewUtils.getText(courses.getChildAt(0), R.id.location_info);
		LocationInfo far = new LocationInfo();
		far.setLatitude(22.6);
		far.setLongtitude(114.1);
		far.saveToSharedPreference(home.context);
		idle(100);
		assertTrue(!near.equals(ViewUtils.getText(courses.getChildAt(0), R.id.location_info)));
	}

	@Test
	public void forcedUpdateDialogCannotBeDismissed() throws Exception {
		HomePageFragment home = homeTab(Robolectric.buildActivity(HomePageActivity.class).setup());
		VersionInfo info = new VersionInfo();
		info.setNeedUpdate(1);
		info.setDes("请更新到新版本");
		home.handler.obtainMessage(4, info).sendToTarget();
		idle(100);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请更新到新版本", ViewUtils.getText(dialog.getWindow().getDecorView(), R.id.text));
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void courseListRefreshesLoadsNoRepeatsPastTheEndAndRelocates() throws Exception {
		final CourseListActivity activity = list(null);
		int shown = activity.courseAdapter.getCount();
		activity.courseAdapter.setCourses(new AdList<Course>());
		activity.onRefresh();
		idleUntil(() -> activity.courseAdapter.getCount() == shown);
		// the next page continues the first: together they are the list that one request gives
		activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		activity.onLoad();
		idleUntil(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		LocationInfo here = LocationInfo.getLocation(activity);
		ArrayList<Course> all = ApiClient.requestDataInfoList(ApiClient.REQ_COURSE_LIST, activity.searchCondition
				.getQueryCondition(0).put("count", 100).put("gps", here.getLatitude() + "," + here.getLongtitude()), null, activity);
		assertTrue(all.size() > 20);
		assertEquals(all.size() + activity.courseAdapter.getAdCount(), activity.courseAdapter.getCount());
		for (int i = 0; i < all.size(); i++) {
			assertEquals(all.get(i).getCourseId(), activity.courseAdapter.getCourse(i).getCourseId());
		}

		System.setProperty("baidu.location.address", "深圳市福田区");
		// this run's application asks for the position (the state is kept from earlier tests)
		AppState.getInstance(activity).setLocationClient(null);
		activity.findViewById(R.id.relocation).performClick();
		assertEquals("当前位置：定位中...", ViewUtils.getText(activity.findViewById(R.id.root), R.id.relocation_text));
		idleUntil(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		System.clearProperty("baidu.location.address");
		assertEquals("当前位置：深圳市福田区", ViewUtils.getText(activity.findViewById(R.id.root), R.id.relocation_text));

		activity.actionBar.getCustomView().findViewById(R.id.search_root).performClick();
		assertEquals(CourseSearchActivity.class.getName(), nextScreen());
	}

	@Test
	public void keywordWithoutMatchesShowsTheSearchAndTheEmptyList() throws Exception {
		CourseListActivity activity = list(new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
				.putExtra("EXTRA_SEARCH_KEY_WORDS", "无此课程"));
		assertEquals("当前搜索：无此课程", ViewUtils.getText(activity.findViewById(R.id.root), R.id.search_box));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.relocation).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void searchShowsDatabaseHistoryNewestFirstAndAtMostNineHotKeywords() throws Exception {
		AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
		db.emptySearchHistory();
		for (String key : new String[] { "美术", "钢琴", "美术" }) {
			db.insertSearchHistory(key);
		}
		AppState.getInstance(RuntimeEnvironment.getApplication()).setSearchHistory(null);
		AppState.getInstance(RuntimeEnvironment.getApplication()).setKeywords(null);
		final CourseSearchActivity activity = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
		assertEquals(Arrays.asList("美术", "钢琴"), activity.searchHistoryAdapter.getDatas());
		idleUntil(() -> activity.hotSearchGrid != null);
		assertEquals(new JSONObject(seedText()).getJSONArray("keys").length(), activity.hotSearchGrid.getAdapter().getCount());

		ArrayList<Word> many = new ArrayList<Word>();
		for (int i = 0; i < 12; i++) {
			many.add(new Word());
		}
		AppState.getInstance(activity).setKeywords(many);
		assertEquals(9, activity.new HotSearchAdapter().getCount());
		AppState.getInstance(activity).setKeywords(null);
	}

	@Test
	public void searchByHistoryRowAndHotKeywordAndTheBoxControls() throws Exception {
		AppState.getInstance(RuntimeEnvironment.getApplication()).setSearchHistory(new ArrayList<String>(Arrays.asList("游泳")));
		final CourseSearchActivity activity = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
		ListView history = (ListView) activity.findViewById(R.id.search_history);
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals("游泳", next().getStringExtra("EXTRA_SEARCH_KEY_WORDS"));

		idleUntil(() -> activity.hotSearchGrid != null);
		activity.hotSearchGrid.performItemClick(activity.hotSearchGrid.getChildAt(0), 0, 0);
		assertEquals(ViewUtils.getText(activity.hotSearchGrid.getChildAt(0), R.id.item),
				next().getStringExtra("EXTRA_SEARCH_KEY_WORDS"));

		// typing hides the hot keywords, the clear button empties the box and brings them back
		activity.searchBox.setText("");
		activity.searchBox.setText("琴");
		assertEquals(View.GONE, activity.findViewById(R.id.hot_search_title).getVisibility());
		activity.clearButton.performClick();
		assertEquals("", activity.searchBox.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_search_title).getVisibility());
		assertEquals(View.INVISIBLE, activity.clearButton.getVisibility());

		// an empty search opens the whole list and adds nothing to the history
		int kept = activity.searchHistoryAdapter.getDatas().size();
		activity.searchClickListener.onClick(activity.actionBar.getCustomView().findViewById(R.id.search_button));
		assertEquals("", next().getStringExtra("EXTRA_SEARCH_KEY_WORDS"));
		assertEquals(kept, activity.searchHistoryAdapter.getDatas().size());
	}

	@Test
	public void schoolPageCallsMapsAndOpensTeachersCoursesPhotosAndComments() throws Exception {
		final SchoolIntroductionActivity activity = open(SchoolIntroductionActivity.class, "1");
		idleUntil(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.dailer).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.findViewById(R.id.school_location).performClick();
		assertEquals(LocationIndicatorActivity.class.getName(), nextScreen());
		ViewGroup icons = (ViewGroup) activity.findViewById(R.id.teacher_icons_hzl).findViewById(R.id.container);
		icons.getChildAt(0).performClick();
		assertEquals(TeacherIntroductionActivity.class.getName(), nextScreen());
		ListView courses = (ListView) activity.findViewById(R.id.course_list_detail);
		courses.performItemClick(courses.getChildAt(0), 0, 0);
		assertEquals(CourseIntroductionActivity.class.getName(), nextScreen());
		GridView photos = (GridView) activity.findViewById(R.id.school_detail_env_images).findViewById(R.id.noScrollgridview);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		assertEquals(ViewPagerActivity.class.getName(), nextScreen());

		// the seed has no comment on school 1: the comment list stays closed
		activity.findViewById(R.id.comment_function).findViewById(R.id.view_comment).performClick();
		assertNull(next());
		activity.toAddingComment(null);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
		assertEquals(AddingCommentsActivity.class.getName(), nextScreen());
		activity.toReportError(null);
		idle(500);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void teacherPageHasItsTwoPagesAndOpensItsCourses() throws Exception {
		final TeacherIntroductionActivity activity = open(TeacherIntroductionActivity.class, "1");
		idleUntil(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) activity.pager.getAdapter();
		assertEquals(ApiClient.URL_TEACHER_DESC + "1", pages.getItem(0).getArguments().getString("KEY_URL"));
		assertEquals(ApiClient.URL_TEACHER_ACHIEVE + "1", pages.getItem(1).getArguments().getString("KEY_URL"));
		itemList(activity, activity.pager).performItemClick(null, 0, 0);
		assertEquals("" + activity.getCourses().get(0).getCourseId(), next().getStringExtra("id"));
	}

	@Test
	public void coursePageOpensProductsSchoolMapCallsImagesAndComments() throws Exception {
		final CourseIntroductionActivity activity = open(CourseIntroductionActivity.class, "1");
		idleUntil(() -> activity.course != null);
		ListView products = (ListView) activity.findViewById(R.id.course_products).findViewById(R.id.list);
		products.performItemClick(products.getChildAt(0), 0, 0);
		assertEquals(ProductInfoActivity.class.getName(), nextScreen());
		activity.findViewById(R.id.school_button).performClick();
		assertEquals(seed("courses", 1, "school"), next().getStringExtra("id"));
		activity.findViewById(R.id.location_root).performClick();
		assertEquals(LocationIndicatorActivity.class.getName(), nextScreen());
		activity.findViewById(R.id.dailer).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ViewPager images = (ViewPager) activity.findViewById(R.id.image_pager);
		images.getChildAt(0).performClick();
		assertEquals(ViewPagerActivity.class.getName(), nextScreen());
		activity.findViewById(R.id.comment_function).findViewById(R.id.view_comment).performClick();
		assertEquals(DetailedCommentActivity.class.getName(), nextScreen());
		activity.findViewById(R.id.comment_function).findViewById(R.id.add_comment).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
		assertEquals(AddingCommentsActivity.class.getName(), nextScreen());

		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) activity.segmentPager.getAdapter();
		assertTrue(pages.getItem(0).getArguments().getString("KEY_URL").startsWith(ApiClient.URL_COURSE_DESC + "1&"));
		assertTrue(pages.getItem(1).getArguments().getString("KEY_URL").startsWith(ApiClient.URL_COURSE_ACHIEVE + "1&"));
	}

	/** The list on the last page of a detail screen's pager. */
	static YxItemList itemList(android.support.v4.app.FragmentActivity activity, ViewPager pager) {
		pager.setCurrentItem(2);
		idle(100);
		YxItemList list = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			list = f.getView() != null && f.getView().findViewById(R.id.inner) instanceof YxItemList
					? (YxItemList) f.getView().findViewById(R.id.inner) : list;
		}
		return list;
	}

	@Test
	public void signedInUserFavoursAndUnfavoursACourseAndBooksItsAudition() throws Exception {
		TestAccounts.signIn(RuntimeEnvironment.getApplication());
		final CourseIntroductionActivity activity = open(CourseIntroductionActivity.class, "1");
		idleUntil(() -> activity.course != null);
		final View favourite = activity.actionBar.getCustomView().findViewById(R.id.favourite);
		favourite.performClick();
		idleUntil(favourite::isSelected);
		assertEquals(1, activity.course.getFavStatus());
		favourite.performClick();
		idleUntil(() -> !favourite.isSelected());
		assertEquals(0, activity.course.getFavStatus());

		activity.findViewById(R.id.contact_now).performClick();
		Intent form = next();
		assertEquals(ApointmentAuditionActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(1, form.getIntExtra("KEY_BOOK_TYPE", 0));
		assertEquals("1", form.getStringExtra("KEY_BOOK_ITEM_ID"));

		// the teachers' page lists the course's teachers
		itemList(activity, activity.segmentPager).performItemClick(null, 0, 0);
		assertEquals("" + activity.getTeachers().get(0).getId(), next().getStringExtra("id"));
	}

	static String seedText() throws Exception {
		try (InputStream in = CourseScreensTest.class.getClassLoader().getResourceAsStream("backend-seed.json")) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
