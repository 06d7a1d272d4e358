/*
 * Lists the courses returned by ApiClient2.requestBookedInfos, with pull-to-refresh and load-more
 * paging. onRefresh and onLoad build a JSON request with a 1-based startIndex and the page size.
 * Each request runs in a new LoadBookedCoursesTask, whose result is posted to
 * AppointedCoursesHandler with code 0 for a first page and 1 for a following page.
 * BookedCourseAdapter renders the rows. A preference listener, item clicks and view clicks are
 * handled by separate classes that receive this activity.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointedCourses extends BaseActionBarActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	/**
	 * Rows requested per page, sent as the count field.
	 */
	public static final int PAGE_ACTIVITY_NUM = 20;

	private UserSession userSession;

	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new AppointedCoursesPreferenceListener(this);

	/**
	 * startIndex is 1 for the first page, and code 0 marks the result as a first page.
	 */
	private void loadFirstPage() {
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("startIndex", 1 + "");
			jsonBody.put("count", PAGE_ACTIVITY_NUM + "");
			jsonBody.put("time", System.currentTimeMillis() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		loadPage(jsonBody, 0);
	}

	private void loadNextPage() {
		JSONObject jsonBody = new JSONObject();
		// The next page starts right after the rows already held: with 20 rows loaded, startIndex
		// is 21.
		int count = adapter.getCount();
		try {
			jsonBody.put("startIndex", (count + 1) + "");
			jsonBody.put("count", PAGE_ACTIVITY_NUM + "");
			jsonBody.put("time", System.currentTimeMillis() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		loadPage(jsonBody, 1);
	}

	/**
	 * A new task is built for each call because an AsyncTask instance executes only once. The JSON
	 * and the code travel as strings and are parsed back in fetchCourses.
	 */
	private void loadPage(JSONObject jsonBody, int what) {
		LoadBookedCoursesTask<Course> task = new LoadBookedCoursesTask<Course>();
		task.execute(jsonBody.toString(), "" + what);
	}

	AutoListView listView;
	BookedCourseAdapter adapter;
	class LoadBookedCoursesTask<E> extends AsyncTask<String, Integer, ArrayList<E>> {

	    /**
	     * Parsed from the second parameter on the background thread and read in deliverResult on
	     * the main thread. AsyncTask makes a value set in doInBackground visible to onPostExecute.
	     */
	    private int what;

	    /** Set in the background thread when the request throws. */
	    private boolean failed;

        @Override
		protected ArrayList<E> doInBackground(String... params) {
			return fetchCourses(params);
		}

		@Override
		protected void onPostExecute(ArrayList<E> result) {
		    deliverResult(result);
		}

        /**
         * Runs on the background thread. JSON text that cannot be parsed returns null while failed
         * stays false, so null is forwarded as the result.
         */
        @SuppressWarnings("unchecked")
        protected ArrayList<E> fetchCourses(String... params) {
			String jsonStr = params[0];
			what = Integer.valueOf(params[1]);
			JSONObject jsonBody = null;
			try {
				jsonBody = new JSONObject(jsonStr);
			} catch (JSONException e) {
				return null;
			}
			// If the request throws, failed is set and deliverResult keeps the loaded rows.
			ArrayList<E> courses = new ArrayList<E>();
			try {
				courses = (ArrayList<E>) ApiClient2.requestBookedInfos(userSession, null, 1, jsonBody, AppointedCourses.this);
			} catch (ClientProtocolException e) {
				failed = true;
				e.printStackTrace();
			} catch (JSONException e) {
				failed = true;
				e.printStackTrace();
			} catch (IOException e) {
				failed = true;
				e.printStackTrace();
			}

			return courses;
		}

		/**
		 * Runs on the main thread. On failure it shows a toast and substitutes a list. For code 0
		 * it resends the adapter's current list, so the rows stay. For code 1 it sends an empty
		 * list, so nothing is appended. The message's what is the page code and its obj is the
		 * list.
		 */
		@SuppressWarnings("unchecked")
		protected void deliverResult(ArrayList<E> result) {
            super.onPostExecute(result);
            if (failed) {
                Toast.makeText(AppointedCourses.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                result = what == 0 ? (ArrayList<E>) (ArrayList<?>) adapter.getData() : new ArrayList<E>();
            }
            handler.sendMessage(handler.obtainMessage(what, result));
		}


	}

    /**
     * Field initialisers run at construction, before onCreate, so the handler exists by the time
     * loadFirstPage can deliver a result.
     */
    private Handler handler = new AppointedCoursesHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_appoint_courses);
		listView = (AutoListView) findViewById(R.id.list);
		adapter = new BookedCourseAdapter();
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		listView.setOnItemClickListener(new AppointedCoursesItemClickListener(this));

		// Must be set before loadFirstPage below, because the task reads userSession on its
		// background thread.
		userSession = UserSession.getInstance(getApplicationContext());

		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("startIndex", 1 + "");
			jsonBody.put("count", 10 + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setTitle("免费预约试听");

		loadFirstPage();

		CommonUtils.registerPreferenceChangeListener(getApplicationContext(), prefListener);
	}

	class BookedCourseAdapter extends BaseAdapter {

		/**
		 * Starts empty rather than null, so addData works before any setData. setData keeps the
		 * caller's list instance, and later appends write into that same list.
		 */
		ArrayList<Course> courses = new ArrayList<Course>();

		public ArrayList<Course> getData() {
			return courses;
		}

		public void setData(ArrayList<Course> courses) {
			this.courses = courses;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<Course> courses) {
			this.courses.addAll(courses);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return courses == null ? 0 : courses.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_course_list_1, null);
			}
			Course course = courses.get(position);
			ViewUtils.setText(convertView, R.id.course_name, course.getCourseName());
			((TextView) convertView.findViewById(R.id.category)).setText(CommonUtils
					.getCategoryText(course));
			ViewUtils.setText(convertView, R.id.school_name, course.getSchoolFullName());
			ViewUtils.asyncLoadImage((ImageView) convertView.findViewById(R.id.icon),
					course.getHeadImageUrl(), R.drawable.default_icon);
			((TextView) convertView.findViewById(R.id.location_info)).setText(CommonUtils
					.getDistanceDesc(getApplicationContext(), course.getSchoolGps()));
			return convertView;
		}
	}

	private View.OnClickListener clickListener = new AppointedCoursesClickListener(this);

	/**
	 * Always hides the loading view. It then shows the empty view for a null or empty list, and
	 * the list otherwise.
	 */
	void updateEmptyView(ArrayList<Course> result) {
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);

		if (result == null || result.size() == 0) {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			findViewById(R.id.list).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.list).setVisibility(View.VISIBLE);
			findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		}
	}

	public void toFind(View v) {
		ViewUtils.LoadingActivity(this,new Intent(getApplicationContext(), CourseListActivity.class));
		finish();
	}

	@Override
	public void onLoad() {
		loadNextPage();
	}

	@Override
	public void onRefresh() {
		loadFirstPage();
	}

	/**
	 * Posting defers the runnable to the list view's queue on the UI thread.
	 */
	final void refreshList() {
		listView.post(new AppointedCoursesSelectionRunnable(this));

	}

	/**
	 * Invalidating makes the list rebuild every row, so getView recomputes each distance text.
	 */
	void refreshAdapter(LocationInfo locationInfo) {
		adapter.notifyDataSetInvalidated();
	}
}
