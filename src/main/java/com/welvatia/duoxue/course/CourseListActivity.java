/*
 * Shows a searchable list of either courses or schools, switched by two action-bar tabs, with four
 * header tabs that open filter popups. onCreate shows a loading view and starts a background
 * thread for filter data, and onLoadFilterConditionsDone then builds the filter from intent
 * extras, wires both lists and triggers the first load. Each load goes from onRefresh/onLoad
 * through loadPage/loadNextPage and startListLoad to a ListLoadTask, which fetches in the
 * background and on the UI thread fills the matching adapter and posts to messageHandler. The
 * shared state is searchCondition (the active filter), searchType (course or school), selectedTab
 * (the open filter tab) and filterPopup, and the popup methods keep selectedTab and filterPopup in
 * step.
 */
package com.welvatia.duoxue.course;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.YxApplication;
import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.customview.TwoColumnListView;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.model.AdList;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.SortOption;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.school.School;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.stats.StatsParams;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends BaseActionBarActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	/**
	 * Both lists stay inflated, and showEmptyState decides which one is visible.
	 */
	AutoListView courseListView;
	AutoListView schoolListView;
	PopupWindow filterPopup;

	/**
	 * Created with dim settings each time a dropdown is first shown.
	 */
	private Dialog translucentDialog;
	SchoolAdapter schoolAdapter;
	CourseAdapter courseAdapter;
	/**
	 * The live filter that the popups edit; every request is built from it via
	 * getQueryCondition(searchType).
	 */
	CourseFilter searchCondition;
	/**
	 * Snapshot of searchCondition taken the last time the school list was reloaded, compared in
	 * onSearchTypeSelected to skip needless reloads.
	 */
	private CourseFilter schoolCondition;
	/**
	 * Snapshot of searchCondition taken the last time the course list was reloaded, used the same
	 * way as schoolCondition.
	 */
	private CourseFilter courseCondition;

	/**
	 * At most one school load runs at a time, because startListLoad cancels the previous task
	 * before storing a new one here.
	 */
	private ListLoadTask<School> schoolLoadTask;
	private ListLoadTask<Course> courseLoadTask;

	public static final int HEAD_TAB_COURSE = 0;
	public static final int HEAD_TAB_SCHOOL = 1;
	private View filterBottomView;

	/**
	 * Set to true only at the end of onLoadFilterConditionsDone, once the lists and listeners are
	 * wired.
	 */
	boolean initialized = false;

	/**
	 * Registered only in onLoadFilterConditionsDone, so location preference changes are not
	 * observed before the lists exist.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new LocationPreferenceListener(
			this);

	private View.OnClickListener listHeaderClickListener = new ListHeaderClickListener(this);
	/**
	 * Holds 0 to 3 for the header tab whose popup is open, or TAB_UNSELECTED; dismissPopup and
	 * trackSortClick reset it.
	 */
	int selectedTab = TAB_UNSELECTED;

	private View.OnTouchListener touchListener = new DismissPopupTouchListener(this);

	private static final int AREA_TAB_INDEX = 1;
	private static final int FIRST_TAB_INDEX = 0;
	private static final int AGE_TAB_INDEX = 2;

	private String[][] courseCategoryOptions = {
			new String[] { "全部" },
			new String[] { "启蒙教育", "全部", "脑神经", "托儿班",
					"多元智能", "趣味数学" },
			new String[] { "舞蹈乐器", "全部", "自信力", "社交力",
					"适应力", "亲子教育" },
			new String[] { "书法国学", "全部", "软笔书法", "硬笔书法",
					"综合书法", "国学", "篆刻", "礼仪" },
			new String[] { "启蒙教育", "全部", "脑神经", "托儿班",
					"多元智能", "趣味数学" },
			new String[] { "舞蹈乐器", "全部", "自信力", "社交力",
					"适应力", "亲子教育" },
			new String[] { "书法国学", "全部", "软笔书法", "硬笔书法",
					"综合书法", "国学", "篆刻", "礼仪" },
			new String[] { "启蒙教育", "全部", "脑神经", "托儿班",
					"多元智能", "趣味数学" },
			new String[] { "舞蹈乐器", "全部", "自信力", "社交力",
					"适应力", "亲子教育" },
			new String[] { "书法国学", "全部", "软笔书法", "硬笔书法",
					"综合书法", "国学", "篆刻", "礼仪" },
			new String[] { "启蒙教育", "全部", "脑神经", "托儿班",
					"多元智能", "趣味数学" },
			new String[] { "舞蹈乐器", "全部", "自信力", "社交力",
					"适应力", "亲子教育" },
			new String[] { "书法国学", "全部", "软笔书法", "硬笔书法",
					"综合书法", "国学", "篆刻", "礼仪" },
			new String[] { "启蒙教育", "全部", "脑神经", "托儿班",
					"多元智能", "趣味数学" },
			new String[] { "舞蹈乐器", "全部", "自信力", "社交力",
					"适应力", "亲子教育" },
			new String[] { "书法国学", "全部", "软笔书法", "硬笔书法",
					"综合书法", "国学", "篆刻", "礼仪" } };

	private String[][] areaOptions = {
			new String[] { "全部" },
			new String[] { "海淀", "全部", "苏州街", "中关村",
					"芍药居", "知春路", "苏州街", "中关村", "芍药居", "知春路" },
			new String[] { "朝阳", "全部", "苏州街", "中关村",
					"芍药居", "知春路", "苏州街", "中关村", "芍药居", "知春路" },
			new String[] { "西城", "全部", "中关村", "芍药居",
					"知春路", "苏州街", "中关村", "芍药居", "知春路", },
			new String[] { "东城", "全部", "中关村", "芍药居",
					"知春路", "苏州街", "中关村", "芍药居", "知春路", },
			new String[] { "昌平", "全部", "芍药居", "知春路",
					"苏州街", "中关村", "芍药居", },
			new String[] { "大兴", "全部", "苏州街", "中关村",
					"芍药居", "知春路", "苏州街", "中关村", "芍药居", "知春路" } };

	private ArrayList<String> ageOptions = CourseFilter.getAges();

	Handler handler = new FilterConditionHandler(this);

	/**
	 * Receives one message per delivered list result: what is the load mode, obj the result, and
	 * arg1 0 for courses, 1 for schools or -1 for any other request.
	 */
	private Handler messageHandler = new ListResultHandler(this);

	public static final int TAB_UNSELECTED = -1;
	public static final int TAB_COURSE = 0;
	public static final int TAB_AREA = 1;
	public static final int TAB_AGE = 2;
	public static final int TAB_SMART = 3;

	/**
	 * Also passed as the page number by onLoad, so the page argument becomes the mode string that
	 * ListLoadTask reads back from params[2].
	 */
	private static final int LOAD_MORE_TYPE = 1;
	private static final int LOAD_REFRESH_TYPE = 0;
	private static final int DEFAULT_TYPE = 0;

	/**
	 * Holds HEAD_TAB_COURSE (0) or HEAD_TAB_SCHOOL (1); loadPage compares it with TAB_COURSE and
	 * TAB_AREA, which have those same values, so 1 loads schools.
	 */
	int searchType = DEFAULT_TYPE;
	private TextView searchBoxView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.head_course_list_both);
		setContentView(R.layout.fragment_course_list);
		// The filter must exist before the background thread starts, because
		// onLoadFilterConditionsDone writes the intent's category and keyword into it.
		searchCondition = new CourseFilter(this);

		filterBottomView = findViewById(R.id.search_filter_bottom);

		setupSearchTabs();
		// The loading view stays up until a list result is delivered and deliverResult calls
		// showLoading(false).
		showLoading(true);

		Thread t = new Thread(new LoadFilterDataTask(this));
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}

	public void onLoadFilterConditionsDone() {
		// The category, keyword and area are written into searchCondition before
		// onSearchTypeSelected fires the first load, so the first request already carries them.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String courseType = (String) bd.get("EXTRA_SEARCH_CATEGORY");
			if (!ViewUtils.isEmpty(courseType)) {
				ViewUtils.setText(findViewById(R.id.head1), R.id.condition1,
						courseType);
				// Requires EXTRA_SEARCH_CATEGORY_ID whenever EXTRA_SEARCH_CATEGORY is non-empty;
				// the cast unboxes it to an int.
				int courseTypeId = (Integer) bd
						.get("EXTRA_SEARCH_CATEGORY_ID");
				searchCondition.resetCategory(courseTypeId, searchType);
			} else {
				String s = getResources().getString(R.string.course_type);
			}

			String searchNote = getIntent().getStringExtra(
					"EXTRA_SEARCH_KEY_WORDS");

			if (!ViewUtils.isEmpty(searchNote)) {
				findViewById(R.id.search_box).setVisibility(View.VISIBLE);
				ViewUtils.setText(findViewById(R.id.root), R.id.search_box,
						"当前搜索：" + searchNote);
				searchCondition.setKeyword(searchNote);
			}
		}
		// The area always starts as nearby, whatever the extras say.
		ViewUtils.setText(findViewById(R.id.head2), R.id.condition2, "附近");
		searchCondition.resetArea("附近");
		// The relocation bar shows only when no keyword search box was made visible above.
		setRelocationVisible(findViewById(R.id.search_box).getVisibility() != View.VISIBLE);

		courseListView = (AutoListView) findViewById(R.id.list_course);
		schoolListView = (AutoListView) findViewById(R.id.list_school);

		courseAdapter = new CourseAdapter();
		schoolAdapter = new SchoolAdapter();

		schoolListView.setAdapter(schoolAdapter);
		schoolListView.setOnRefreshListener(this);
		schoolListView.setOnLoadListener(this);
		courseListView.setAdapter(courseAdapter);
		courseListView.setOnRefreshListener(this);
		courseListView.setOnLoadListener(this);

		// 默认选择课程搜索
		onSearchTypeSelected(actionBar.getCustomView().findViewById(
                R.id.search_course));

		courseListView.setOnItemClickListener(new CourseItemClickListener(this));
		schoolListView.setOnItemClickListener(new SchoolItemClickListener(this));

		int[] headTabs = { R.id.head1, R.id.head2, R.id.head3, R.id.head4 };
		for (int id : headTabs) {
			ViewUtils.setClickListener(findViewById(R.id.course_list), id,
					listHeaderClickListener);
		}
		// The search area in the action bar is routed through the same listener as the header
		// tabs.
		int[] searchTabs = { R.id.search_root ,  };
		for (int id : searchTabs) {
			ViewUtils.setClickListener(actionBar.getCustomView(), id,
					listHeaderClickListener);
		}
		CommonUtils.registerPreferenceChangeListener(this, preferenceListener);
		initialized = true;
	}

	private void showLoading(boolean loading) {
		// Loading view and list container are mutually exclusive; INVISIBLE keeps the layout size
		// steady while they swap.
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.course_list).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Shows a spinning icon while a new location is requested; showLocation stops it when a
	 * location arrives.
	 */
	public void reLocation(View v) {
		showLoading(true);
		if (getApplication() instanceof YxApplication) {
			CommonUtils.logd("CMM7 relocation");
			((YxApplication) getApplication()).requestRelocation();
		}
		((TextView) findViewById(R.id.relocation_text))
				.setText("当前位置：定位中...");
		findViewById(R.id.relocation_icon).startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.anim_rotate_refresh));
	}

	/**
	 * Writes the location text, stops the refresh animation from reLocation and reloads page 0 of
	 * the current list, so results follow the new position.
	 */
	final void showLocation(LocationInfo location) {
		TextView locationText = (TextView) findViewById(R.id.relocation_text);
		if (location == null) {
			locationText.setText("当前位置：获取位置失败");
		} else {
			String loc = location.getAddrStr();
			locationText.setText("当前位置："
					+ (ViewUtils.isEmpty(loc) ? "未知位置" : loc));
		}
		findViewById(R.id.relocation_icon).clearAnimation();

		refreshCurrentList();
	}

	/**
	 * Search box and relocation bar share one slot, so showing one hides the other; the location
	 * text falls back to a failure or unknown message.
	 */
	private void setRelocationVisible(boolean relocationVisible) {
		findViewById(R.id.search_box).setVisibility(
				relocationVisible ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.relocation).setVisibility(
				!relocationVisible ? View.INVISIBLE : View.VISIBLE);
		LocationInfo location = AppState.getInstance(this).getLocation();
		String locationn = location == null ? "定位失败" : location.getAddrStr();
		ViewUtils.setText(findViewById(R.id.relocation), R.id.relocation_text,
				"当前位置：" + (ViewUtils.isEmpty(locationn) ? "未知位置" : locationn));
	}

	/**
	 * The page argument becomes the load mode: 0 means a refresh that replaces the list.
	 */
	private void loadSchoolList(int pageIndex) {
		startListLoad(ApiClient.REQ_SCHOOL_LIST, searchCondition
				.getQueryCondition(searchType).toString(), String
				.valueOf(pageIndex));
	}

	private void loadMoreSchools(int pageIndex) {
		JSONObject queryCondition = searchCondition
				.getQueryCondition(searchType);
		try {
			// startIndex is one-based and continues after the rows already shown: with 20 schools
			// loaded it sends "21".
			queryCondition.put("startIndex", "" + (schoolAdapter.getCount() + 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startListLoad(ApiClient.REQ_SCHOOL_LIST, queryCondition.toString(),
				String.valueOf(pageIndex));
	}

	private void loadCourseList(int pageIndex) {
		startListLoad(ApiClient.REQ_COURSE_LIST, searchCondition
				.getQueryCondition(searchType).toString(), String
				.valueOf(pageIndex));
	}

	private void loadMoreCourses(int pageIndex) {
		JSONObject queryCondition = searchCondition
				.getQueryCondition(searchType);
		try {
			// Only course rows are counted, so 20 courses sends startIndex "21" with or without
			// an ad row.
			queryCondition.put("startIndex", "" + (courseAdapter.getCourseCount() + 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startListLoad(ApiClient.REQ_COURSE_LIST, queryCondition.toString(),
				String.valueOf(pageIndex));
	}

	/**
	 * Cancels any running task for the same list so that only the newest request can deliver; a
	 * cancelled task's late result is dropped in deliverResult. Other URLs are ignored.
	 */
	private void startListLoad(String url, String queryCondition, String mode) {
		if (ApiClient.REQ_SCHOOL_LIST.equals(url)) {
			if (schoolLoadTask != null) {
				schoolLoadTask.cancel(true);
			}
			schoolLoadTask = new ListLoadTask<School>();
			schoolLoadTask.execute(url, queryCondition.toString(), "" + mode);
		} else if (ApiClient.REQ_COURSE_LIST.equals(url)) {
			if (courseLoadTask != null) {
				courseLoadTask.cancel(true);
			}
			courseLoadTask = new ListLoadTask<Course>();
			courseLoadTask.execute(url, queryCondition.toString(), "" + mode);
		}
	}

	/**
	 * Fetches one page of courses or schools, where params are the URL, the query JSON string and
	 * the mode (0 refresh, 1 load more); the result is applied on the UI thread.
	 */
	class ListLoadTask<E> extends AsyncTask<String, Void, AdList<E>> {
		final CourseListActivity activity = CourseListActivity.this;
		/**
		 * @see {@link CourseListActivity#LOAD_MORE_TYPE}
		 * @see {@link CourseListActivity#LOAD_REFRESH_TYPE}
		 */
		private int loadMode = -1;
		/**
		 * Remembered so deliverResult can tell which adapter the result belongs to.
		 */
		private String requestUrl = "";

		@Override
		protected AdList<E> doInBackground(String... params) {
			return requestList(params);

		}

		@Override
		protected void onPostExecute(AdList<E> result) {
			deliverResult(result);
		}

		protected AdList<E> requestList(String... params) {
			AdList<E> result = null;
			// A task cancelled before it starts returns null without any network call.
			if (!isCancelled()) {
				JSONObject queryParameters;
				try {
					requestUrl = params[0];
					// An empty query string yields no JSON object; otherwise the string is parsed
					// back into the object built by the load methods.
					queryParameters = !ViewUtils.isEmpty(params[1])?new JSONObject(params[1]):null;
					LocationInfo loc = LocationInfo.getLocation(getApplicationContext());
					// When a location is known, it is added as "latitude,longitude" under "gps" so
					// the server can rank by distance.
					if (loc != null) {
						queryParameters.put("gps", loc.getLatitude() + ","
								+ loc.getLongtitude());
					}
					result = ApiClient
							.requestDataInfoList(
									requestUrl,
									queryParameters,
									UserSession
											.getInstance(getApplicationContext()),
									getApplicationContext());

					loadMode = Integer.valueOf(params[2]);

				} catch (ClientProtocolException e) {
					// 请求失败时返回空列表
					result = new AdList<E>();
					e.printStackTrace();
				} catch (IOException e) {
					result = new AdList<E>();
					e.printStackTrace();
				} catch (JSONException e) {
					result = new AdList<E>();
					e.printStackTrace();
				}
			}

			return result;
		}

		protected void deliverResult(AdList<E> result) {
			// Runs on the UI thread; a result from a superseded (cancelled) task is dropped here,
			// so a slow old request cannot overwrite newer data.
			if (!isCancelled()) {
				super.onPostExecute(result);

				int returnCount = 1;
				if (ApiClient.REQ_COURSE_LIST.equals(requestUrl)) {
					returnCount = 0;
					// A refresh replaces the adapter's data and switches the empty view on or off;
					// load more only appends.
					if (loadMode == LOAD_REFRESH_TYPE) {
						if(result == null || result.size() == 0){
							showEmptyState(true, true);
						} else{
							showEmptyState(false, true);
						}
						
						courseAdapter.setCourses((AdList<Course>) result);
						
						// Posted so that the list reset runs after the adapter change has been
						// laid out.
						courseListView.post(new ResetFirstListTask(this));
					} else if (loadMode == LOAD_MORE_TYPE) {
						courseAdapter.addCourse((AdList<Course>) result);
					}
				} else if (ApiClient.REQ_SCHOOL_LIST.equals(requestUrl)) {
					returnCount = 1;
					if (loadMode == LOAD_REFRESH_TYPE) {
						if(result == null || result.size() == 0){
							showEmptyState(true, false);
						} else{
							showEmptyState(false, false);
						}
						schoolAdapter.setData((ArrayList<School>) result);
						schoolListView.post(new ResetSecondListTask(this));
					} else if (loadMode == LOAD_MORE_TYPE) {
						schoolAdapter.addData((ArrayList<School>) result);
					}
				} else {
					returnCount = -1;
				}
				// The message is sent only after the adapters are updated, so its handler sees the
				// new data.
				Message msg = messageHandler.obtainMessage();
				msg.what = loadMode;
				msg.obj = result;
				msg.arg1 = returnCount;
				messageHandler.sendMessage(msg);

				// Also reached with loadMode -1, so the loading view clears even after a failed
				// request.
				showLoading(false);
			}
		}

	}

	/**
	 * Static so that course rows can be filled from any view inflated from the course item layout;
	 * it reads everything from the Course alone.
	 */
	public static void customizeCourseItem(View view, Course course) {
		ViewUtils.setText(view, R.id.course_name, course.getCourseName());
		((RatingBar) view.findViewById(R.id.rating_bar)).setRating(Float
				.valueOf(course.getCourseCommentLevel().getAvgTotalLevel()));

		ViewUtils.setText(view, R.id.school_name, course.getSchoolFullName());
		
		int freeAuditon = course.getSupportBook();
		// GONE rather than INVISIBLE, so the free-audition badge takes no space unless supportBook
		// is exactly 1.
		view.findViewById(R.id.free_auditon).setVisibility(
				freeAuditon == 1 ? View.VISIBLE : View.GONE);
		

		ViewUtils.asyncLoadImage((ImageView) view.findViewById(R.id.icon),
				course.getHeadImageUrl(), R.drawable.default_icon);

		((TextView) view.findViewById(R.id.visit_count)).setText(
				CommonUtils.getStyleString(course.getCourseCommentLevel()
                        .getVisitCount()));
		((TextView) view.findViewById(R.id.location_info)).setText(CommonUtils
				.getDistanceDesc(view.getContext(), course.getSchoolGps()));

		CommonUtils.addLabels((ViewGroup) view.findViewById(R.id.labels),
				course.getAuthArray());
		((TextView) view.findViewById(R.id.discount_info)).setText(course
				.getDiscount());
	}

	/**
	 * Shows an optional ad row at position 0 followed by the courses; the ad comes from the AdList
	 * itself, so replacing the list also replaces the ad.
	 */
	class CourseAdapter extends BaseAdapter {
		private  AdList<Course> courses = new  AdList<Course>();

		public void setCourses( AdList<Course> courses) {
			// Keeps the caller's list instead of copying it, so later addCourse calls append to
			// that same list.
			this.courses = courses;
			this.courses.getAdItem();
			notifyDataSetChanged();
		}

		public void addCourse(AdList<Course> courses) {
			this.courses.addAll(courses);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Counts the ad row too: three courses plus an ad give 4 rows.
			return getCourseCount() + getAdCount();
		}
		
		@Override
		public int getViewTypeCount() {
			// Two view types let the ListView recycle ad rows and course rows separately, so
			// getView always receives a convertView of the right layout.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Type 1 only for the first row when an ad exists; every other row is a course.
			return (getAdCount() == 1 && position == 0)?1:0;
		}

		private int getCourseCount() {
			return courses == null?0:courses.size();
		}

		/**
		 * Either 0 or 1, since an AdList carries at most one ad item.
		 */
		final int getAdCount() {
			return courses == null?0:courses.getAdItem() == null?0:1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Takes an index into the course list itself, not a list position, so with an ad the
		 * position must be reduced by one first, as getView does.
		 */
		public Course getCourse(int position) {
			return courses.get(position);
		}
		
		public AdItem getAdItem(){
			return getAdCount() == 0? null:courses.getAdItem();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(getItemViewType(position) == 0){
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.item_course_list, null);
				}

				// Shifts past the ad row: with an ad present, position 2 shows course index 1.
				customizeCourseItem(view, courses.get(position - getAdCount()));
			} else if(getItemViewType(position) == 1){
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.item_course_list_ad, null);
				}
				// Only reached when getAdCount() is 1, so the ad item is non-null here.
				AdItem adItem = courses.getAdItem();
				ViewUtils.setText(view, R.id.title, adItem.getAdTitle());
				ViewUtils.setText(view, R.id.desc, adItem.getAdDes());
				ViewUtils.asyncLoadImage((ImageView) view.findViewById(R.id.icon), adItem.getAdImage(),
						R.drawable.default_icon);
			} else{
				view = null;
			}
			return view;
		}
	}

	class SchoolAdapter extends BaseAdapter {
		/**
		 * Replaced by setData and appended to by addData; a null list reports zero rows.
		 */
		private ArrayList<School> schools = new ArrayList<School>();

		public void addData(ArrayList<School> data) {
			this.schools.addAll(data);
			notifyDataSetChanged();
		}

		public void setData(ArrayList<School> data) {
			this.schools = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return schools == null ? 0 : schools.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		public School getSchool(int position) {
			return schools.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_school_list, null);
			}

			School school = schools.get(position);
			ViewUtils.setText(view, R.id.school_name, school.getFullSchoolName());
			ViewUtils.setText(view, R.id.course_types, school.getCoursesText());

			((TextView) view.findViewById(R.id.location_info))
					.setText(CommonUtils.getDistanceDesc(
                            getApplicationContext(), school.getSchoolGps()));

			((RatingBar) view.findViewById(R.id.rating_bar))
					.setRating(Float.valueOf(school.getSchoolCommentLevel()
                            .getAvgTotalLevel()));

			((TextView) view.findViewById(R.id.visit_count)).setText(CommonUtils
					.getStyleString(school.getSchoolCommentLevel()
                            .getVisitCount()));

			ViewUtils.asyncLoadImage((ImageView) view.findViewById(R.id.icon),
					school.getSchoolImage(), R.drawable.default_icon);
			
			CommonUtils.addLabels((ViewGroup) view.findViewById(R.id.labels),
					school.getAuthArray());

			return view;
		}

	}

	/**
	 * 创建筛选下拉弹窗，并调暗窗口背景
	 */
	private void showSortPopup(int width, int height, int layout) {
		// The popup fills the given width and height and routes touches on its content to
		// touchListener.
		View contentView = inflatePopupView(layout);
		filterPopup = new PopupWindow(contentView, width, height);
		contentView.setOnTouchListener(touchListener);
		filterPopup.setTouchable(true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setFocusable(true);
		// A background drawable is set so that the outside-touchable setting can dismiss the popup
		// when the user taps outside it.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		filterPopup.setBackgroundDrawable(dw);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Window dim is set to half strength while the filter popup is open.
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
	}

	private View inflatePopupView(int layout) {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View contentView = inflater.inflate(layout, null, false);

		// Every layout is inflated the same way, with no per-layout setup.
		switch (layout) {
		default:
			break;
		}
		return contentView;
	}

	/**
	 * 点击筛选标签：弹窗已显示则关闭，否则显示对应的筛选弹窗
	 * 
	 * @param v
	 * @param tabId
	 *            被点击的标签
	 */
	final void onTabClicked(View v, int tabId) {
		// Any click outside head1 to head4 also sets selectedTab to -1, which shows nothing.
		int previousTab = selectedTab;
		selectedTab = decideTabIndex(tabId);

		if (selectedTab != -1) {
			// While a popup is open, clicking any header tab closes it rather than switching to
			// that tab's content.
			if (filterPopup != null && filterPopup.isShowing()) {
				dismissPopup();
			} else {
				showDropdown(filterBottomView);
			}
		}

	}

	private void showDropdown(View anchor) {
		int[] screenSize = CommonUtils.getDisplayWidthHeight(this);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Height runs from the anchor's bottom edge to the screen bottom: a 1920 pixel screen and
		// an anchor with top 300 and height 100 give 1520.
		int height = screenSize[1] - location[1] - anchor.getHeight();
		// A new popup is built only when none is showing; otherwise the open popup's content is
		// refilled below.
		if (filterPopup == null || !filterPopup.isShowing()) {
			showSortPopup(screenSize[0] + 0, height,
					popupLayoutFor(selectedTab));

			translucentDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams lp = translucentDialog.getWindow().getAttributes();
			lp.dimAmount = 0.5f;
			translucentDialog.getWindow().setAttributes(lp);
			translucentDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			translucentDialog.setCanceledOnTouchOutside(true);

			filterPopup.showAsDropDown(anchor, 0, 0);
		}
		View contentView = filterPopup.getContentView();

		// Course type and area use the two-column picker; age and smart sort use the single list.
		if (selectedTab != TAB_SMART && selectedTab != TAB_AGE) {
			contentView.findViewById(R.id.segment_search_condition_area_1)
					.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.segment_search_condition_area_2)
					.setVisibility(View.INVISIBLE);

			TwoColumnListView columnView = (TwoColumnListView) contentView
					.findViewById(R.id.twoColumnListView1);
			if (selectedTab == TAB_COURSE) {
				// The filter supplies the current group and item indexes so the picker opens on
				// the current choice.
				int[] courseType = searchCondition.getSelectedIndexOfColumn2();
				columnView.setData(AppState
						.getInstance(this).getCourseTpes(),
						courseType[0], courseType[1]);
			} else if (selectedTab == TAB_AREA) {
				int[] areaType = searchCondition.getSelectedIndexOfColumn1();
				columnView.setData(AppState
						.getInstance(this).getAreasInfo(),
						areaType[0], areaType[1]);
			}
			columnView.setCallback(new FilterSelectedListener(this));
		} else {
			contentView.findViewById(R.id.segment_search_condition_area_1)
					.setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.segment_search_condition_area_2)
					.setVisibility(View.VISIBLE);

			// 初始化 PopupWindow 内的 ListView
			ListView conditionList = (ListView) contentView
					.findViewById(R.id.list);
			int selectedIndex = 0;
			if (selectedTab == TAB_AGE) {
				selectedIndex = searchCondition.getSelectedIndexOfColumn3();

				ConditionAdapter adapter = new ConditionAdapter(selectedIndex);
				adapter.setData(ageOptions);
				conditionList.setAdapter(adapter);
			} else if (selectedTab == TAB_SMART) {
				selectedIndex = searchCondition
						.getColumn4SortBy(searchType);
				ConditionAdapter adapter = new ConditionAdapter(selectedIndex);
				adapter.setData(getSortDescriptions());
				conditionList.setAdapter(adapter);
			}

			// Scrolls so the selected row has up to three rows above it: index 5 scrolls to row 2,
			// any index below 3 stays at the top.
			conditionList
					.setSelection(selectedIndex >= 3 ? selectedIndex - 3 : 0);

			conditionList.setOnItemClickListener(new FilterItemClickListener(this));
		}
	}

	/**
	 * All tabs share one popup layout; showDropdown switches the visible section by tab.
	 */
	private int popupLayoutFor(int tabIndex) {
		// 所有筛选标签共用同一个弹窗布局
		switch (tabIndex) {
		default:
			return R.layout.segment_search_condition_area;
		}
	}

	/**
	 * Clearing filterPopup makes the next showDropdown build a fresh popup.
	 */
	private void dismissPopup() {
		selectedTab = TAB_UNSELECTED;
		if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
			filterPopup = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private int decideTabIndex(int tabId) {
		// Maps head1 to head4 onto TAB_COURSE, TAB_AREA, TAB_AGE and TAB_SMART (0 to 3), and any
		// other id to -1.
		int selectedTab = tabId == R.id.head1 ? 0 : tabId == R.id.head2 ? 1
				: tabId == R.id.head3 ? 2 : tabId == R.id.head4 ? 3 : -1;
		return selectedTab;
	}

	/**
	 * 下拉筛选选项列表数据适配器
	 */
	class ConditionAdapter extends BaseAdapter {

		/**
		 * May be null, which getCount treats as an empty list, for example when no sort options
		 * are loaded.
		 */
		private ArrayList<String> descs;
		/**
		 * The row at this position is drawn selected, and -1 selects none.
		 */
		private int selectedIndex = -1;

		public ConditionAdapter(int index) {
			selectedIndex = index;
		}

		@Override
		public int getCount() {
			return descs == null ? 0 : descs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_search_condition_2, null);
			}

			ViewUtils.setText(view, R.id.text, descs.get(position));
			// Selection is drawn through the text view's selected state, so each recycled row is
			// reset for its own position.
			view.findViewById(R.id.text).setSelected(
					selectedIndex == position ? true : false);
			return view;
		}

		public ArrayList<String> getData() {
			return descs;
		}

		public void setData(ArrayList<String> descs) {
			this.descs = descs;
		}
		
		public int getSelectedIndex(){
		    return selectedIndex;
		}
		
		public void setSelectedIndex(int index){
		    this.selectedIndex = index;
		}
	}

	/*** 工具方法 ***/

	private void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchBoxView.getWindowToken(), 0);
	}

	/**
	 * Logs the tab before dismissPopup resets selectedTab; reversing these steps would always log
	 * -1. It then shows loading for the reload that follows.
	 */
	final void trackSortClick() {
		Properties prop = StatsParams.getBasicProp(this);
		prop.put("type", selectedTab);
		StatService.trackCustomKVEvent(this,
				"event_course_sort_by_click", prop);

		dismissPopup();
		selectedTab = TAB_UNSELECTED;
		showLoading(true);
	}

	/**
	 * Returns null when no sort options exist for the current search type, so the age and sort
	 * list then shows no rows.
	 */
	private ArrayList<String> getSortDescriptions() {
		ArrayList<String> result = null;
		if (searchType == HEAD_TAB_COURSE) {
			ArrayList<SortOption> courseSortBys = AppState
					.getInstance(this).getSortBysCourse();
			if (courseSortBys != null) {
				result = new ArrayList<String>();
				for (SortOption option : courseSortBys) {
					result.add(option.getSortByDesc());
				}
			}
		} else if (searchType == HEAD_TAB_SCHOOL) {
			ArrayList<SortOption> sortBysSchool = AppState
					.getInstance(this).getSortBysSchool();
			if (sortBysSchool != null) {
				result = new ArrayList<String>();
				for (SortOption option : sortBysSchool) {
					result.add(option.getSortByDesc());
				}
			}
		}

		return result;

	}

	/**
	 * An empty result hides both lists; otherwise only the list that matches isCourse is shown.
	 */
	private void showEmptyState(boolean showEmpty, boolean isCourse){
		if(showEmpty){
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			courseListView.setVisibility(View.INVISIBLE);
			schoolListView.setVisibility(View.INVISIBLE);
		} else{
			if(isCourse){
				findViewById(R.id.empty).setVisibility(View.INVISIBLE);
				courseListView.setVisibility(View.VISIBLE);
				schoolListView.setVisibility(View.INVISIBLE);
			} else{
				findViewById(R.id.empty).setVisibility(View.INVISIBLE);
				courseListView.setVisibility(View.INVISIBLE);
				schoolListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Page 0 means refresh; the school branch relies on TAB_AREA having the same value as
	 * HEAD_TAB_SCHOOL.
	 */
	final void loadPage(int loadType, int page){
		if(loadType == TAB_COURSE){
			loadCourseList(page);
		} else if(loadType == TAB_AREA){
			loadSchoolList(page);
		}
	}
	
	private void loadNextPage(int loadType, int page){
		if(loadType == TAB_COURSE){
			loadMoreCourses(page);
		} else if(loadType == TAB_AREA){
			loadMoreSchools(page);
		}
	}
	
	/**
	 * Pull-up load more: passing 1 as the page makes the task run in LOAD_MORE_TYPE mode.
	 */
	@Override
	public void onLoad() {
		loadNextPage(searchType, 1);
	}
	
	/**
	 * Pull-down refresh: page 0 makes the task run in LOAD_REFRESH_TYPE mode and replace the list.
	 */
	@Override
	public void onRefresh() {
		loadPage(searchType, 0);
	}
	
	/**
	 * Starts in course mode with the course tab selected; both tabs send clicks to the shared
	 * header listener.
	 */
	private void setupSearchTabs(){
		searchType = DEFAULT_TYPE;
		actionBar.getCustomView().findViewById(R.id.search_course).setSelected(true);
		actionBar.getCustomView().findViewById(R.id.search_school).setSelected(false);
		ViewUtils.setClickListener(actionBar.getCustomView(),
				R.id.search_course, listHeaderClickListener);
		ViewUtils.setClickListener(actionBar.getCustomView(),
				R.id.search_school, listHeaderClickListener);
	}
	
	/**
	 * An id other than the two search tabs keeps the current searchType and still reruns the
	 * refresh check below.
	 */
	final void onSearchTypeSelected(View v) {
	    if(v.getId() == R.id.search_course){
	        searchType = HEAD_TAB_COURSE;
	    } else if(v.getId() == R.id.search_school){
	        searchType = HEAD_TAB_SCHOOL;
	    }
	    
		if (searchType == HEAD_TAB_COURSE) {
			actionBar.getCustomView().findViewById(R.id.search_course)
					.setSelected(true);
			actionBar.getCustomView().findViewById(R.id.search_school)
					.setSelected(false);
			findViewById(R.id.head3).setVisibility(View.VISIBLE);
			findViewById(R.id.head3_divider).setVisibility(View.VISIBLE);
			updateSortLabel();
			
			showEmptyState(false, true);
		} else if (searchType == HEAD_TAB_SCHOOL) {
			actionBar.getCustomView().findViewById(R.id.search_course)
					.setSelected(false);
			actionBar.getCustomView().findViewById(R.id.search_school)
					.setSelected(true);
			// The third header tab (age) is hidden in school mode.
			findViewById(R.id.head3).setVisibility(View.GONE);
			findViewById(R.id.head3_divider).setVisibility(View.GONE);
			updateSortLabel();
			
			showEmptyState(false, false);
		}
	    
		if(searchType == HEAD_TAB_COURSE){
			// Reloads only when the filter has changed since this list was last loaded: going from
			// courses to schools and back with no filter change keeps the loaded courses.
			if(courseCondition == null || !courseCondition.equalsToCourseCondition(searchCondition, searchType)){
				courseCondition = searchCondition.copy(searchType);
		        loadCourseList(0);
			}
		} else{
			if(schoolCondition == null || !schoolCondition.equalsToSchoolCondition(searchCondition, searchType)){
				schoolCondition = searchCondition.copy(searchType);
	            loadSchoolList(0);
			}
		}
	}

	/**
	 * Unlike onSearchTypeSelected this always reloads page 0, whatever the saved condition
	 * snapshots say.
	 */
	private void refreshCurrentList() {
		if (searchType == HEAD_TAB_COURSE) {
			loadCourseList(0);
		} else {
			loadSchoolList(0);
		}
	}

	/**
	 * The fourth header label shows the current sort choice for the active search type.
	 */
	private void updateSortLabel() {
		ViewUtils.setText(findViewById(R.id.head4), R.id.condition4,
				CourseFilter.getTag(this, searchType,
                        CourseListActivity.TAB_SMART,
                        searchCondition.getColumn4SortBy(searchType), 0));
	}

}
