/*
 * Builds the home screen: a pull-to-refresh scroll view holding a category grid, a rotating banner
 * pager with indicator dots, an ads panel and a recommended-course list, all fed from data held in
 * AppState. onCreateView inflates the layout once and starts a background load. Worker runnables
 * and HomePageHandler, which runs on the main looper, then call back into the package-level show*,
 * post*Refresh and showForceUpdateDialog methods to fill the views. showRecommendCourses,
 * showHomeCategories and showAds read their data from AppState.getInstance(context), so the
 * loaders must store data there before the matching call. Banner auto-scroll starts when banners
 * are shown, restarts in onResume and stops in onPause.
 */
package com.welvatia.duoxue.course;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.update.UmengUpdateAgent;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.HomeAllAdsView;
import com.welvatia.duoxue.customview.YxGridView;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.message.NewMessageState;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.update.VersionInfo;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class HomePageFragment extends Fragment {
	View rootView;
	Context context;

	/**
	 * Row view types for CourseListAdapter. getItemViewType yields VIEW_TYPE_COURSE or
	 * VIEW_TYPE_MORE_COURSE, and their values 0 and 1 stay below getViewTypeCount's 2, as ListView
	 * requires.
	 */
	private static final int VIEW_TYPE_COURSE = 0;
	private static final int VIEW_TYPE_MORE_COURSE = 1;
	private static final int VIEW_TYPE_EMPTY = 2;
	/**
	 * Set by showRecommendCourses from AppState and null until then; CourseListAdapter.getCount
	 * treats null as a single more-courses row.
	 */
	ArrayList<Course> recommendCourses;
	/**
	 * COUNT_TOTAL equals COUNT_GENERAL_ITEM plus COUNT_MORE_COURSE (20 + 1), the largest row count
	 * the course list can reach.
	 */
	public static final int COUNT_TOTAL = 21;
	public static final int COUNT_GENERAL_ITEM = 20;
	public static final int COUNT_MORE_COURSE = 1;
	public static final String EXTRA_SEARCH_CATEGORY_ID = "EXTRA_SEARCH_CATEGORY_ID";
	public static final String EXTRA_SEARCH_CATEGORY = "EXTRA_SEARCH_CATEGORY";
	/**
	 * Offset added to a row position to get the index into recommendCourses; at 0, row n shows
	 * course n.
	 */
	public static final int COURSE_START_INDEX = 0;

	public static final int MSG_AD_NEXT = 1;
	public static final int MSG_LOAD_AD_TYPES_COURSES_DONE = 2;
	public static final int MSG_CODE_PULL_REFRESH_DONE = 3;
	public static final int MSG_CHECK_FORCE_UPDATE_DONE = 4;
	/**
	 * Bound to the main looper in the constructor, so messages it receives are handled on the UI
	 * thread even when they are sent from the loader threads.
	 */
	Handler handler;
	PullToRefreshScrollView refreshScrollView;
	private AutoScrollViewPager adPager;
	public View adView;
	CategoryGridAdapter categoryAdapter;
	private YxGridView categoryGridView;
	private YxListView courseListView;

	CourseListAdapter courseListAdapter;


	public BannerPagerAdapter adViewPagerAdapter;

	/**
	 * Registered in showRecommendCourses through CommonUtils.registerPreferenceChangeListener, and
	 * built with this fragment so it can call back into it.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new LocationChangeListener(
			this);

	public HomePageFragment() {
		super();
		handler = new HomePageHandler(this, Looper.getMainLooper());
	}

	/**
	 * Inflate the layout for this fragment
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		// rootView outlives view destruction because the fragment keeps it. The layout is
		// therefore inflated, and the first load started, only once per fragment instance; later
		// calls reuse the same tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_page, null);
			// 添加刷新
			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.scroll);
			// Only pulling down from the top triggers HomeRefreshListener.
			refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			refreshScrollView
					.setOnRefreshListener(new HomeRefreshListener(this));
			// 初始化GridView
			categoryGridView = (YxGridView) rootView
					.findViewById(R.id.myGrdiView);
			categoryAdapter = new CategoryGridAdapter();
			categoryGridView.setAdapter(categoryAdapter);
			categoryGridView.setOnItemClickListener(new HomeItemClickListener(this));
			//== 轮播图
			adPager = (AutoScrollViewPager) rootView.findViewById(R.id.ad_pager);
			adView = rootView.findViewById(R.id.ad_indicator);
			
			CommonUtils.logd("HomePageFragment loading ADs");
			courseListView = (YxListView) rootView.findViewById(R.id.course_list);
			// Every adapter and AppState lookup below uses context, so it must be set before
			// loadHomeData starts work that calls back into them.
			context = rootView.getContext();

			loadHomeData();
		} else {
			// A cached view may still be attached to the container from an earlier onCreateView.
			// It has to be detached first, because a view that already has a parent cannot be
			// added to another one.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	/**
	 * 获取强制更新信息
	 */
	final VersionInfo fetchForceUpdateInfo() {
		// Returns null when the server returns nothing or the request fails with a protocol, JSON
		// or IO error. Because the exception is only printed, the caller treats a failure the same
		// as having no forced update.
		VersionInfo forceInfo = null;
		try {
		    VersionInfo info = ApiClient.queryForceUpdateFromWeb(context);
		    if (info != null)
		    	 forceInfo = info;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return forceInfo;
	}

	private void loadHomeData() {
		// Starts LoadHomeDataRunnable on a new thread so that the network work stays off the UI
		// thread.
		new Thread(new LoadHomeDataRunnable(this)).start();
	}

	/**
	 * A null info or a getNeedUpdate of 0 counts as no forced update: the normal Umeng update
	 * check runs and home data reloads in the background. Otherwise a dialog shows the update
	 * description, and setCancelable(false) keeps back presses from closing it, leaving
	 * DownloadClickListener on the update button as the only exit.
	 */
	final void showForceUpdateDialog(VersionInfo info) {
		// 无更新或非强制更新
		if (info == null || info.getNeedUpdate() == 0) {
			UmengUpdateAgent.update(context);
			// 自行更新主数据
			reloadHomeData();
		} else {
			// 强制更新
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			View dialogLayout = LayoutInflater.from(context).inflate(
					R.layout.segment_force_update, null);
			ViewUtils.setText(dialogLayout, R.id.text, info.getDes());
			ViewUtils.setClickListener(dialogLayout, R.id.update_now,
					new DownloadClickListener(this, info));
			dialog.setContentView(dialogLayout);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void reloadHomeData() {
		// reloadHomeData and refreshAllData each start a new thread per call, so repeated calls
		// run their runnables concurrently.
		new Thread(new RefreshAllRunnable(this)).start();
	}

	final void refreshAllData() {
		new Thread(new ForceRefreshRunnable(this)).start();
	}

	// 刷新课程列表数据
	final void refreshCourses(LocationInfo location) {
		// Only tells the list to rebuild its rows from the current recommendCourses.
		// courseListAdapter must already have been created by showRecommendCourses.
		courseListAdapter.notifyDataSetInvalidated();
	}

	/**
	 * 轮播广告
	 */
	class BannerPagerAdapter extends PagerAdapter {
		final HomePageFragment fragment = HomePageFragment.this;
		private ArrayList<AdBanner> banners = new ArrayList<AdBanner>();

		public BannerPagerAdapter(ArrayList<AdBanner> banners) {
			this.banners = banners;
		}

		@Override
		public int getCount() {
			// Null banners give an empty pager.
			return banners == null ? 0 : banners.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own view. instantiateItem returns the inflated view, so an
			// identity check finds the page, and destroyItem can remove it by casting the key back
			// to a View.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a freshly inflated view. The image loads asynchronously, showing
			// default_banner until it arrives, and clicks go to an AdClickListener bound to this
			// banner.
			AdBanner ad = banners.get(position);
			View v = LayoutInflater.from(context).inflate(
					R.layout.segment_home_page_ad, null);
			ViewUtils.asyncLoadImage((ImageView) v.findViewById(R.id.ad_image),
					ad.getImageUrl(), R.drawable.default_banner);
			v.setOnClickListener(new AdClickListener(this, ad));
			container.addView(v);
			return v;
		}

	}

	/**
	 * 添加指示点
	 * 
	 * @param layout
	 * @param count
	 */
	private void addIndicatorDots(LinearLayout layout, int count) {
		// Clearing first means that repeated calls, such as one per showBannerAds, leave exactly
		// count dots instead of appending to the old ones.
		layout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(rootView.getContext());
			point.setBackgroundResource(R.drawable.home_ad_indicator);
			layout.addView(point);
		}
	}

	/**
	 * 标记选中的指示点
	 * 
	 * @param indicator
	 * @param index
	 */
	final void selectIndicatorDot(LinearLayout indicator, int index) {
		// At most one dot is selected. For example, index 2 with 4 dots selects the third dot and
		// clears the others, while an index outside 0 to childCount - 1 clears all of them.
		for (int i = 0; i < indicator.getChildCount(); i++) {
			if (i == index)
				indicator.getChildAt(i).setSelected(true);
			else
				indicator.getChildAt(i).setSelected(false);
		}
	}

	/**
	 * 首页分类GridView
	 */
	class CategoryGridAdapter extends BaseAdapter {

		private ArrayList<CourseCategory> categories;

		/**
		 * Replaces the list reference and redraws the grid; a null list shows zero cells.
		 */
		public void setData(ArrayList<CourseCategory> datas) {
			categories = datas;
			notifyDataSetChanged();
		}

		public ArrayList<CourseCategory> getData() {
			return categories;
		}

		@Override
		public int getCount() {
			return categories == null ? 0 : categories.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the category, so callers get the category through
			// getData().get(position).
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_home_grid_item, null);
			}
			// The title is first set from getStr, then, for any name starting with "全部",
			// overwritten with the fixed label "全部分类".
			CourseCategory category = categories.get(position);
			String categoryName = category.getStr();
			ViewUtils.setText(view, R.id.category_title, category.getStr());
			if (categoryName != null && categoryName.startsWith("全部")) {
				ViewUtils.setText(view, R.id.category_title, "全部分类");
			}
			ViewUtils.asyncLoadImage(
					(ImageView) view.findViewById(R.id.category_icon),
					category.getIconUrl(), R.drawable.btn_home_default);
			return view;
		}
	}

	/**
	 * 课程列表
	 */
	class CourseListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Before the data loads there is one row, and as the last row it renders as "more
			// courses". After loading there is one row per course, up to 20, followed by the
			// more-courses row as the last row.
			return recommendCourses == null ? 1 : Math.min(recommendCourses.size(),
					COUNT_GENERAL_ITEM) + COUNT_MORE_COURSE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Because the count is capped at 20 plus one, a list of 25 courses gives 21 rows and
			// only courses 0 to 19 are reached. With 3 courses, row 3 is the more-courses row.
			return position == getCount() - 1 ? VIEW_TYPE_MORE_COURSE
					: VIEW_TYPE_COURSE;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each view type has its own layout, and ListView hands back a convertView from the
			// same type's pool, so it can be reused without checking which layout it holds.
			if (this.getItemViewType(position) == VIEW_TYPE_COURSE) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_course_list_home, null);
				}
				// Row n binds recommendCourses.get(n + COURSE_START_INDEX). getCount does not
				// include this offset, so any nonzero value must be matched there to keep indexes
				// inside the list.
				int realPosition = position + COURSE_START_INDEX;
				// 自定义课程项布局
				CourseListActivity.customizeCourseItem(convertView,
						recommendCourses.get(realPosition));
				return convertView;
			} else if (this.getItemViewType(position) == VIEW_TYPE_MORE_COURSE) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_more_courses, null);
				}
				ViewUtils.setText(convertView, R.id.text, "查看全部课程");
				return convertView;
			}
			return null;
		}

	}

	/**
	 * Each call builds a new adapter over the current AppState list and registers prefListener
	 * again.
	 */
	final void showRecommendCourses() {
		this.courseListView.setVisibility(View.VISIBLE);
		// 使用最初的推荐课程数据
		recommendCourses = AppState.getInstance(context)
				.getRecommendCourses();
		courseListAdapter = new CourseListAdapter();
		courseListView.setAdapter(courseListAdapter);
		courseListView.setOnItemClickListener(new HomeListItemClickListener(this));
		CommonUtils.registerPreferenceChangeListener(context,
				prefListener);
	}

	final void showHomeCategories() {
		// 刷新分类数据
		ArrayList<CourseCategory> categories = AppState
				.getInstance(context).getHomeCourseCategories();
		categoryAdapter.setData(categories);
	}

	/**
	 * Nothing is shown while AppState has no ads data. This check also guards showBannerAds, whose
	 * getAllAdsData().getBannerAds() chain assumes the data is non-null.
	 */
	final void showAds() {
		if (AppState.getInstance(context).getAllAdsData() != null) {
			showBannerAds();
			updateAllAdsView();
		}
	}

	private void updateAllAdsView() {
		HomeAllAdsView allAdsView = (HomeAllAdsView) rootView
				.findViewById(R.id.all_ads_view);
		allAdsView.updateUI();
	}

	private void showBannerAds() {
		CommonUtils.logd("HomePageFragment int AD Done before");
		// 先显示Banner广告内容和指示标示
		ArrayList<AdBanner> banners = AppState
				.getInstance(context).getAllAdsData().getBannerAds();
		// A null or empty banner list leaves the pager, the dots and the auto-scroll as they were.
		if (banners != null && banners.size() != 0) {
			int adCount = banners.size();
			adViewPagerAdapter = new BannerPagerAdapter(banners);
			adPager.setAdapter(adViewPagerAdapter);
			adPager.setCurrentItem(0);
			View adIndicator = adView;
			adPager.setOnPageChangeListener(new AdPageChangeListener(this, adCount,
					adIndicator));
			// View.findViewById also matches the view it is called on. Since adView carries
			// R.id.ad_indicator, the lookup below returns adView itself, which must therefore be a
			// LinearLayout.
			if (adCount > 0) {
				// 添加指示点
				LinearLayout indicator = (LinearLayout) adIndicator.findViewById(R.id.ad_indicator);
				addIndicatorDots(indicator, adCount);
			}
			// Stopping before starting resets the timer, so a reload does not leave an earlier
			// schedule running. Pages then advance every 5000 ms and wrap from the last page to
			// the first.
			adPager.stopAutoScroll();
			adPager.startAutoScroll(5000);
			adPager.setInterval(5000);
			adPager.setCycle(true); // 循环
			CommonUtils.logd("HomePageFragment int AD Done end");
		}
	}

	/**
	 * The post* methods queue their runnables on the UI thread through rootView.post, so worker
	 * threads may call them. They do nothing until onCreateView has built the view.
	 */
	final void postCourseRefresh() {
		if (rootView != null) {
			rootView.post(new ShowLoadFailRunnable(this));
		}
	}

	final void postCategoryRefresh() {
		if (rootView != null) {
			rootView.post(new ShowLoadingRunnable(this));
		}
	}

	final void postAdRefresh() {
		if (rootView != null) {
			rootView.post(new ShowContentRunnable(this));
		}
	}

	public void toRefresh(View view) {
		reloadHomeData();// 重新加载数据
	}

	/**
	 * 更新状态栏UI
	 */
	final void updateActionBar() {
		tryUpdateActionBarInternal(
				getActivity(),
				R.id.settings);
	}

	/**
	 * Returns without effect unless the activity is an ActionBarActivity. Otherwise it marks the
	 * icon with id iconId as selected exactly when AppState reports new unread messages, with a
	 * null state counting as none. The action bar's custom view must contain that id.
	 */
	public static void tryUpdateActionBarInternal(FragmentActivity activity,
			int iconId) {
		if (activity == null || !(activity instanceof ActionBarActivity)) {
			return;
		}
		// 未读消息
		NewMessageState messageState = AppState
				.getInstance(activity).getUnread();
		boolean hasNew = messageState == null ? false : messageState
				.isHasNewMessage();
		ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
		actionBar.getCustomView().findViewById(iconId).setSelected(hasNew);
	}

	@Override
    public void onResume() {
		super.onResume();
		updateActionBar();
		// adPager is assigned in onCreateView, so onResume and onPause depend on the view having
		// been created. Restarting here resumes the 5000 ms rotation that onPause stopped.
		adPager.stopAutoScroll();
		adPager.startAutoScroll(5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		adPager.stopAutoScroll();
	}

}
