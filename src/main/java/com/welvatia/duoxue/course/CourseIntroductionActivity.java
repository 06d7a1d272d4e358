package com.welvatia.duoxue.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.SegmentFragment;
import com.welvatia.duoxue.ShareContentHelper;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.audition.ApointmentAuditionActivity;
import com.welvatia.duoxue.comment.AllThumbnailsView;
import com.welvatia.duoxue.comment.CommentFunctionView;
import com.welvatia.duoxue.comment.DetailedCommentActivity;
import com.welvatia.duoxue.customview.YxTabHost;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.CommentList;
import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.payment.CourseProductsView;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ShareHelper;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Course detail: image carousel, school, address, phone, prices, first comment and three pages
 * (description, achievements, teachers). Favourite, booking and share go through
 * IntroductionClickListener.
 */
public class CourseIntroductionActivity extends BaseActionBarActivity {

	public static final int REQ_CODE_LOGIN_FOR_FAVOURITE = 2;
	public static final int REQ_CODE_LOGIN_FOR_BOOK = 3;
	public static final int REQ_CODE_LOGIN_FOR_COMMENT = 4;

	Course course;
	int supportBook;
	private String courseId;
	private CommentList comments;

	UMSocialService shareService;
	SocializeListeners.SnsPostListener snsPostListener = new ShareResultListener(this);
	private PopupWindow sharePopup;

	View scrollView;
	View headTabs;
	ViewPager segmentPager;
	private LinearLayout imageIndicator;
	private CommentFunctionView commentFunction;
	private BaseActionBarActivity.DataChangeListener teachersChangeNotifier;
	private View.OnClickListener introductionClickListener = new IntroductionClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_course_intro);
		setTitle("课程详情");

		View bar = actionBar.getCustomView();
		bar.findViewById(R.id.favourite).setVisibility(View.VISIBLE);
		bar.findViewById(R.id.share).setVisibility(View.VISIBLE);
		ViewUtils.setClickListener(bar, R.id.favourite, introductionClickListener);
		ViewUtils.setClickListener(bar, R.id.share, introductionClickListener);

		View root = findViewById(R.id.root);
		int[] ids = { R.id.contact_now, R.id.dailer, R.id.school_button, R.id.location_root };
		for (int id : ids) {
			ViewUtils.setClickListener(root, id, introductionClickListener);
		}
		scrollView = findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new HideActionsTouchListener(this));
		imageIndicator = (LinearLayout) findViewById(R.id.image_indicator);
		commentFunction = (CommentFunctionView) findViewById(R.id.comment_function);

		headTabs = findViewById(R.id.head_tabs);
		final YxTabHost tabHost = (YxTabHost) headTabs;
		tabHost.customizeLabels(new String[] { "课程介绍", "教学成果", "授课老师" });
		segmentPager = (ViewPager) findViewById(R.id.pagers);
		segmentPager.setAdapter(new CourseSegmentAdapter(getSupportFragmentManager()));
		segmentPager.setOffscreenPageLimit(2);
		CourseTabListener tabListener = new CourseTabListener(tabHost, segmentPager);
		tabHost.setCallback(tabListener);
		segmentPager.setOnPageChangeListener(tabListener);

		courseId = getIntent().getExtras().getString("id");
		if (!ViewUtils.isEmpty(courseId)) {
			new LoadCourseTask().execute(courseId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		segmentPager.post(new AdjustImageSizeTask(this));
	}

	class LoadCourseTask extends AsyncTask<String, Void, Course> {

		@Override
		protected Course doInBackground(String... params) {
			Course result = null;
			try {
				JSONObject arg = new JSONObject();
				arg.put("id", params[0]);
				result = (Course) ApiClient.requestDataInfo(ApiClient.REQ_COURSE_INFO, arg,
						UserSession.getInstance(getApplicationContext()), CourseIntroductionActivity.this);
				JSONObject commentArg = new JSONObject();
				commentArg.put("type", DetailedCommentActivity.convertType(1));
				commentArg.put("id", params[0]);
				commentArg.put("startIndex", 0);
				commentArg.put("count", 1);
				comments = DetailedCommentActivity.loadAllCommentsListByParams(commentArg,
						CourseIntroductionActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Course result) {
			if (result == null) {
				ViewUtils.showTips(scrollView, R.string.check_nw_and_try);
				finish();
			} else {
				bindCourse(result);
			}
		}
	}

	private void bindCourse(Course result) {
		course = result;
		supportBook = course.getSupportBook();
		String shareUrl = ApiClient.SHARE_COURSE + "id=" + courseId;
		setTagAndData(shareUrl, course);
		shareService = ShareHelper.initShareController(this, shareUrl, course);

		View root = findViewById(R.id.root);
		ViewUtils.setText(root, R.id.course_title, course.getCourseName());
		ViewUtils.setText(root, R.id.course_category, CommonUtils.getCategoryText(course));
		ViewUtils.setText(root, R.id.course_price, CommonUtils.getPriceText(course));
		ViewUtils.setText(root, R.id.course_school, course.getSchoolFullName());
		ViewUtils.setText(root, R.id.course_address, course.getAddress());
		ViewUtils.setText(root, R.id.course_phone, course.getSchoolPhone());
		ViewUtils.setText(root, R.id.contact_now, supportBook == 1 ? "免费预约试听" : "暂不支持试听");
		CommonUtils.addCourseOnlyLabels((ViewGroup) root.findViewById(R.id.course_labels), course.getAuthArray());
		actionBar.getCustomView().findViewById(R.id.favourite).setSelected(course.getFavStatus() == 1);

		ArrayList<String> images = AllThumbnailsView.initUrls(course.getImageTurn());
		if (images == null || images.isEmpty()) {
			images = new ArrayList<String>();
			images.add(course.getHeadImageUrl());
		}
		ViewPager imagePager = (ViewPager) root.findViewById(R.id.image_pager);
		imagePager.setAdapter(new ImageTurnAdapter(images));
		imagePager.setOnPageChangeListener(new ImagePageChangeListener(this, images.size()));
		imageIndicator.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setBackgroundResource(R.drawable.home_ad_indicator);
			imageIndicator.addView(dot);
		}
		updateIndicator(this, images.size(), 0);

		((CourseProductsView) root.findViewById(R.id.course_products)).setData(course.getProducts(), true);

		if (comments != null && comments.getTotalNum() > 0 && comments.getAllComments() != null
				&& comments.getAllComments().size() > 0) {
			commentFunction.init(comments.getAllComments().get(0));
			commentFunction.setNum(comments.getTotalNum());
			// shown again when a reload finds the first comment after initAsNoComment hid the row
			commentFunction.findViewById(R.id.commentItemView).setVisibility(View.VISIBLE);
			commentFunction.findViewById(R.id.commentItemView_divider).setVisibility(View.VISIBLE);
		} else {
			commentFunction.setNum(0);
			commentFunction.initAsNoComment();
		}

		if (teachersChangeNotifier != null) {
			teachersChangeNotifier.notifyDataChanged();
		}
		ViewUtils.resetScroll(this, R.id.scrollView);
		scrollView.post(new ShowContentTask(this));
	}

	static void updateIndicator(CourseIntroductionActivity activity, int pageCount, int index) {
		LinearLayout indicator = activity.imageIndicator;
		for (int i = 0; i < indicator.getChildCount() && i < pageCount; i++) {
			indicator.getChildAt(i).setSelected(i == index);
		}
	}

	final void showSharePopup() {
		if (sharePopup != null && sharePopup.isShowing()) {
			return;
		}
		View content = LayoutInflater.from(this).inflate(R.layout.segment_course_share, null);
		int[] ids = { R.id.wx_share, R.id.pyq_share, R.id.qzone_share, R.id.qq_share, R.id.wb_share };
		for (int id : ids) {
			ViewUtils.setClickListener(content, id, introductionClickListener);
		}
		sharePopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sharePopup.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
	}

	final void dismissSharePopup() {
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
		sharePopup = null;
	}

	static void addQZoneSso(CourseIntroductionActivity activity, Activity context) {
		new QZoneSsoHandler(context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
	}

	static void addQqSso(CourseIntroductionActivity activity, Activity context) {
		new UMQQSsoHandler(context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
	}

	static void setQZoneShareMedia(CourseIntroductionActivity activity, Activity context) {
		activity.shareService.setShareMedia(activity.shareImage(context));
	}

	static void setQqShareMedia(CourseIntroductionActivity activity, Activity context) {
		activity.shareService.setShareMedia(activity.shareImage(context));
	}

	private UMImage shareImage(Activity context) {
		String imageUrl = ShareContentHelper.getShareImageUrl(course);
		UMImage image = ViewUtils.isEmpty(imageUrl) ? new UMImage(context, R.drawable.logo)
				: new UMImage(context, imageUrl);
		image.setTargetUrl(tagName);
		return image;
	}

	final void toggleFavourite() {
		new FavouriteTask().execute(course.getFavStatus() == 1 ? 0 : 1);
	}

	class FavouriteTask extends AsyncTask<Integer, Void, ApiResult> {
		private int target;

		@Override
		protected ApiResult doInBackground(Integer... params) {
			target = params[0];
			ApiResult result = null;
			try {
				JSONObject data = new JSONObject();
				data.put("id", courseId);
				data.put("favStatus", "" + target);
				result = ApiClient2.requestFavouriteItem(UserSession.getInstance(getApplicationContext()), 1, data,
						getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			View favourite = actionBar.getCustomView().findViewById(R.id.favourite);
			if (result == null || !result.isOk()) {
				ViewUtils.showTips(favourite, "操作失败，请稍后重试");
				return;
			}
			course.setFavStatus(target);
			favourite.setSelected(target == 1);
			ViewUtils.showTips(favourite, target == 1 ? "收藏成功" : "已取消收藏");
			// The favourites list drops this course when it comes back unfavourited.
			Intent data = new Intent();
			data.putExtra("KEY_COURSE_OBJECT", course);
			setResult(target == 0 ? RESULT_OK : RESULT_CANCELED, data);
		}
	}

	final void startAppointment() {
		Intent apointment = new Intent(getApplicationContext(), ApointmentAuditionActivity.class);
		apointment.putExtra("KEY_SHARE_OBJECT", course);
		apointment.putExtra("KEY_BOOK_TYPE", 1);
		apointment.putExtra("KEY_BOOK_ITEM_ID", "" + course.getCourseId());
		apointment.putExtra("KEY_BOOK_SCHOOL_NAME", course.getSchoolFullName());
		apointment.putExtra("KEY_BOOK_ITEM_NAME", course.getCourseName());
		startActivity(apointment);
	}

	public String getCurCourseId() {
		return courseId;
	}

	public void setTeachersDataChangeNotifier(BaseActionBarActivity.DataChangeListener listener) {
		this.teachersChangeNotifier = listener;
	}

	public ArrayList<TeacherInfo> getTeachers() {
		return course == null ? null : course.getTeachers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CommentFunctionView.REQ_ADD_COMMENT) {
			new LoadCourseTask().execute(courseId);
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQ_CODE_LOGIN_FOR_FAVOURITE:
			toggleFavourite();
			break;
		case REQ_CODE_LOGIN_FOR_BOOK:
			startAppointment();
			break;
		case REQ_CODE_LOGIN_FOR_COMMENT:
			commentFunction.addingComment();
			break;
		}
	}

	class CourseSegmentAdapter extends FragmentStatePagerAdapter {

		CourseSegmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle arg = new Bundle();
			if (position == 2) {
				return SegmentFragment.getSegment(R.layout.segment_teacher_list, arg);
			}
			String url = position == 0 ? ApiClient.URL_COURSE_DESC : ApiClient.URL_COURSE_ACHIEVE;
			arg.putString(SegmentFragment.KEY_URL, url + courseId + ApiClient.webTail());
			return SegmentFragment.getSegment(R.layout.segment_h5, arg);
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * The course images, one page each. imageTurnUrl is the raw comma-separated list that the
	 * photo viewer splits again.
	 */
	class ImageTurnAdapter extends PagerAdapter {
		final Context activity = CourseIntroductionActivity.this;
		final String imageTurnUrl = course.getImageTurn();
		private final ArrayList<String> urls;

		ImageTurnAdapter(ArrayList<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewUtils.asyncLoadImage(image, urls.get(position), R.drawable.default_banner);
			if (!ViewUtils.isEmpty(imageTurnUrl)) {
				image.setOnClickListener(new ImageClickListener(this, position));
			}
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
