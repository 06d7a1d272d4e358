/*
 * Shows a teacher's profile: a three-tab pager for description, achievements and courses, under a
 * header with the teacher's icon, name and school. onCreate wires the tabs and the pager. When the
 * intent carries a non-empty "id", it starts LoadTeacherTask, which runs the request off the UI
 * thread. The result fills the header, stores the course list and fires the course-data notifier.
 * Code that needs the course list reads getCourses and may register a DataChangeListener through
 * setCoursesDataChangeNotifier, which bindTeacherInfo calls once data arrives.
 */
package com.welvatia.duoxue.course;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.tencent.stat.StatService;
import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.SegmentFragment;
import com.welvatia.duoxue.activities.HtmlContentParser;
import com.welvatia.duoxue.stats.StatsParams;
import com.welvatia.duoxue.customview.OutScrollView;
import com.welvatia.duoxue.customview.YxDetailedInfoView1;
import com.welvatia.duoxue.customview.YxTabHost;
import com.welvatia.duoxue.model.TeacherInfo;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherIntroductionActivity extends BaseActionBarActivity {
	

	ViewPager pager;
	OutScrollView scrollView;

	YxTabHost tabHost;
	private String teacherId;
	private BaseActionBarActivity.DataChangeListener coursesDataChangeNotifier;
	private ArrayList<Course> courses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_teacher_intro);
		// 老师简介
		setTitle("老师简介");
		actionBar.getCustomView().findViewById(R.id.favourite)
				.setVisibility(View.GONE);
		scrollView = (OutScrollView) findViewById(R.id.scrollView);

		// 创建ViewPager
		pager = (ViewPager) findViewById(R.id.pagers);
		pager.setAdapter(new TeacherPagerAdapter(getSupportFragmentManager()));
		// With three pages and a limit of 2, all pages stay alive from any position, so switching
		// tabs does not recreate a fragment.
		pager.setOffscreenPageLimit(2);

		// 创建顶部切换Tab
		tabHost = (YxTabHost) findViewById(R.id.head_tabs);
		tabHost.customizeLabels(new String[] { "老师简介", "教学成果", "开设课程" });
		tabHost.setCallback(new TabSelectionListener(this));
		pager.setOnPageChangeListener(new TeacherPageChangeListener(this));

		// 加载老师信息
		teacherId = getIntent().getExtras().getString("id");
		// An empty id skips the request, so showContent is never called and the loading view stays
		// up.
		if (!ViewUtils.isEmpty(teacherId)) {
			LoadTeacherTask task = new LoadTeacherTask();
			JSONObject params = new JSONObject();
			try {
				params.put("id", teacherId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request goes in as a String array holding the URL and the JSON body text.
			// Because execute takes varargs, that array arrives as params itself, which is why
			// doInBackground can cast it back to String[].
			task.execute(new String[] { ApiClient.REQ_TEACHER_INFO, params.toString() });
		}
	}

	class LoadTeacherTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return requestTeacherInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the UI thread, so bindTeacherInfo may touch views.
			bindTeacherInfo((TeacherInfo) result);
		}

		/**
		 * Runs on the background thread. An empty params[1] sends a null body, and any protocol,
		 * JSON or IO error is printed and yields null.
		 */
		protected TeacherInfo requestTeacherInfo(String ... params) {
			String url = params[0];
			TeacherInfo info = null;
			try {
				JSONObject body = ViewUtils.isEmpty(params[1]) ? null : new JSONObject(params[1]);
				info = (TeacherInfo) ApiClient.requestDataInfo(url, body,
						TeacherIntroductionActivity.this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return info;
		}

		protected void bindTeacherInfo(TeacherInfo info) {
			super.onPostExecute(info);
			// A null result, which comes from a failed request, shows a network tip and closes the
			// screen.
			if (info == null) {
				// 拉取失败
				ViewUtils.showTips(scrollView, R.string.check_nw_and_try);
				finish();
			} else {
				ViewUtils.asyncLoadCircleImage(
						(ImageView) findViewById(R.id.teacher_icon),
						info.getIconUrl(), R.drawable.default_head_icon);
				ViewUtils.setText(findViewById(R.id.root), R.id.teacher_name,
						info.getTeacherName());
				ViewUtils.setText(findViewById(R.id.root), R.id.school_name, info.getFullSchoolName());
				// 教学成果
				HtmlContentParser achieveParser = new HtmlContentParser();
				achieveParser.parseHtmlString(info.getTeacherAchievment());
				achieveParser.getData();
				achieveParser.getItemTypes();

				// 开设课程
				ArrayList<Course> courseData = info.getCoursesArray();
				// The courses are stored before the notifier fires, so a listener that reads
				// getCourses sees the new list.
				setCourses(courseData);
				if (coursesDataChangeNotifier != null)
					coursesDataChangeNotifier.notifyDataChanged();

				// 老师描述
				HtmlContentParser descParser = new HtmlContentParser();
				descParser.parseHtmlString(info.getTeacherDesc());
				descParser.getData();
				descParser.getItemTypes();

				// The show event carries the basic stats properties plus the teacher id and the
				// full school name.
				Properties prop = StatsParams.getBasicProp(TeacherIntroductionActivity.this);
				prop.put("teacher", info.getId() + "");
				prop.put("school", info.getFullSchoolName());
				StatService.trackCustomKVEvent(TeacherIntroductionActivity.this,
						"event_teacher_item_show", prop);
				// The scroll is reset to the top before the root is revealed and the loading view
				// is hidden.
				ViewUtils.resetScroll(TeacherIntroductionActivity.this, R.id.scrollView);
				showContent();
			}
		}

	}

	private void showContent() {
		findViewById(R.id.root).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示占位内容
	 * 
	 * @param adapter
	 */
	private void loadPlaceholderData(YxDetailedInfoView1.DetailedInfoViewAdapter adapter) {
		// Builds placeholder rows that alternate type 1 and type 0 twice, giving types [1, 0, 1,
		// 0], each paired with an empty Object.
		ArrayList<Integer> types = new ArrayList<Integer>();
		ArrayList<Object> datas = new ArrayList<Object>();
		for (int i = 0; i < 2; i++) {
			types.add(Integer.valueOf(1));
			datas.add(new Object());
			types.add(Integer.valueOf(0));
			datas.add(new Object());
		}
		adapter.setData(types, datas);
	}

	public class TeacherPagerAdapter extends FragmentStatePagerAdapter {

		public TeacherPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int resId = R.layout.segment_h5;
			Bundle extra = new Bundle();
			
			// Pages 0 and 1 load an HTML segment from the description or achievement URL with
			// teacherId appended, read at the time the fragment is created. Any other position,
			// which in practice is 2, gets the course-list layout with an empty bundle.
			if (position == 0) {
				extra.putString("KEY_URL",
						ApiClient.URL_TEACHER_DESC + teacherId);
			} else if (position == 1) {
				extra.putString("KEY_URL",
						ApiClient.URL_TEACHER_ACHIEVE + teacherId);
			} else {
				// 开设课程页
				resId = R.layout.segment_course_list;
			}
			return SegmentFragment.getSegment(resId, extra);
		}

		@Override
		public int getCount() {
			return 3;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting runs ResizePagerRunnable on a later pass of the UI thread's message queue
		// instead of inside onResume.
		pager.post(new ResizePagerRunnable(this));
	}

	public BaseActionBarActivity.DataChangeListener getCoursesDataChangeNotifier() {
		return coursesDataChangeNotifier;
	}

	/**
	 * Holds a single listener: a new call replaces the previous one, and null turns off the
	 * notification in bindTeacherInfo.
	 */
	public void setCoursesDataChangeNotifier(
			BaseActionBarActivity.DataChangeListener coursesDataChangeNotifier) {
		this.coursesDataChangeNotifier = coursesDataChangeNotifier;
	}

	public ArrayList<Course> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<Course> courses) {
		this.courses = courses;
	}

}
