/*
 * Lists the courses returned by ApiClient2.requestFavouriteCourses, with pull-to-refresh and
 * load-more paging. Each page request uses a 0-based startIndex and runs in a new
 * LoadFavouriteCoursesTask, which posts its result to FavouriteCoursesHandler with code 0 for a
 * first page and 1 for a following page. When an activity started with MSG_CODE_VIEW_COURSE
 * returns OK with a course whose favStatus is 0, onActivityResult drops that row. updateEmptyView
 * then chooses between the list and the empty view by the adapter's count.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteCoursesActivity extends BaseActionBarActivity implements
AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    /**
     * Rows requested per page, sent as the count field.
     */
    public static final int PAGE_ACTIVITY_NUM = 20;

    /**
     * Request code whose results onActivityResult acts on; other codes are ignored.
     */
    public static final int MSG_CODE_VIEW_COURSE = 1;

    FavouriteCourseAdapter adapter;

    AutoListView listView;

    private View.OnClickListener clickListener = new FavouriteCoursesClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favourite_courses);
        listView = (AutoListView) findViewById(R.id.list);
        adapter = new FavouriteCourseAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new FavouriteCoursesItemClickListener(this));

        setTitle("收藏课程");
        loadFirstPage();
    }

    /**
     * doRefresh does no work and returns null; onRefreshDone then ends the list's pull-to-refresh
     * indicator on the main thread.
     */
    class FavouriteCoursesUpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return doRefresh(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onRefreshDone(result);
        }

        protected Void doRefresh(Void... params) {
            return null;
        }

        protected void onRefreshDone(Void result) {
            super.onPostExecute(result);
            listView.onRefreshComplete();
        }


    }

    /**
     * startIndex is 0 for the first page here, unlike the 1-based start in AppointedCourses; code
     * 0 marks a first page.
     */
    private void loadFirstPage() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("startIndex", 0 + "");
            jsonBody.put("count", PAGE_ACTIVITY_NUM + "");
            jsonBody.put("time", System.currentTimeMillis() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadPage(jsonBody, 0);
    }

    private void loadNextPage() {
        JSONObject jsonBody = new JSONObject();
        // The next page starts at the current row count: with 20 rows held, startIndex is 20.
        int count = adapter.getCount();
        try {
            jsonBody.put("startIndex", count + "");
            jsonBody.put("count", PAGE_ACTIVITY_NUM + "");
            jsonBody.put("time", System.currentTimeMillis() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadPage(jsonBody, 1);
    }

    /**
     * A new task is made for each call because an AsyncTask runs once, so its what and fetched
     * fields belong to this one request.
     */
    private void loadPage(JSONObject jsonBody, int what) {
        LoadFavouriteCoursesTask task = new LoadFavouriteCoursesTask();
        task.execute(jsonBody.toString(), what + "");
    }

    class LoadFavouriteCoursesTask extends AsyncTask<String, Void, ArrayList<Course>> {

        private int what;
        /**
         * Set only after the request returns without throwing one of the caught exceptions;
         * deliverResult reads it on the main thread.
         */
        private boolean fetched;

        @Override
        protected ArrayList<Course> doInBackground(String... params) {
            return fetchCourses(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Course> result) {
            deliverResult(result);
        }

        protected ArrayList<Course> fetchCourses(String... params) {
            // The session is looked up on the background thread for each request.
            UserSession session = UserSession.getInstance(getApplicationContext());
            String jsonStr = params[0];
            what = Integer.valueOf(params[1]);
            JSONObject jsonBody = null;
            try {
                jsonBody = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // On a parse failure jsonBody stays null and is still passed to the request.
                e.printStackTrace();
            }
            // Stays null when a listed exception is thrown; deliverResult then keeps the rows shown
            // for a first-page request.
            ArrayList<Course> courses = null;
            try {
                courses = ApiClient2.requestFavouriteCourses(session, 1, jsonBody,
                        FavouriteCoursesActivity.this);
                fetched = true;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return courses;
        }

        protected void deliverResult(ArrayList<Course> result) {
            super.onPostExecute(result);
            // The handler replaces the list for code 0 and appends for code 1. The result may be
            // null. If the first-page request failed, the list already shown is passed on instead.
            handler.sendMessage(handler.obtainMessage(what, !fetched && what == 0 ? adapter.getData() : result));
        }
    }

    /**
     * Holds the shown rows. getData returns the live list, which removeFavourite edits in place
     * and deliverResult may send back to the handler.
     */
    class FavouriteCourseAdapter extends BaseAdapter {

        /**
         * Starts empty so addData works before any setData. setData keeps the given list instance,
         * so later appends and removals change that same object.
         */
        private ArrayList<Course> courses = new ArrayList<Course>();

        public ArrayList<Course> getData() {
            return courses;
        }

        public void addData(ArrayList<Course> courses) {
            this.courses.addAll(courses);
            notifyDataSetChanged();
        }

        public void setData(ArrayList<Course> courses) {
            this.courses = courses;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, which setData accepts, is reported as zero rows.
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
            // Recycled rows are reused, and each text field and the icon are set again for the new
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_course_list_1, null);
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

    /**
     * Opens the course list through ViewUtils.LoadingActivity and closes this screen.
     */
    public void toFind(View v) {
        ViewUtils.LoadingActivity(this,new Intent(getApplicationContext(), CourseListActivity.class));
        finish();
    }

    /**
     * Always hides the loading view, then picks the list or the empty view by the adapter's
     * current count, so it reflects removals as well as loads.
     */
    final void updateEmptyView() {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);

        if (adapter != null && adapter.getCount() > 0) {
            findViewById(R.id.list).setVisibility(View.VISIBLE);
            findViewById(R.id.empty).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
            findViewById(R.id.list).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoad() {
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /*default*/final void refreshList() {
        // Posting runs the scroll task later on the UI thread, through the list view's queue.
        listView.post(new FavouriteCoursesScrollToTopTask(this));
    }

    /**
     * Initialised at construction, before onCreate calls loadFirstPage, so the first result has a
     * handler to go to.
     */
    private Handler handler = new FavouriteCoursesHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to MSG_CODE_VIEW_COURSE changes the list; data must then carry
        // the course under KEY_COURSE_OBJECT.
        switch (requestCode) {
            case MSG_CODE_VIEW_COURSE:
                if (resultCode == RESULT_OK) {
                    Course course = (Course) data.getExtras().getSerializable(
                            "KEY_COURSE_OBJECT");
                    removeFavourite(adapter.getData(), course);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Removes at most one row: the first whose courseId matches, and only when the returned
     * course's favStatus is 0. For example, a returned course with id 42 and favStatus 0 drops
     * listed row 42, while favStatus 1 leaves the list unchanged.
     */
    private void removeFavourite(ArrayList<Course> data, Course course) {

        for (Iterator<Course> iterator = data.iterator(); iterator.hasNext();) {
            Course listed = iterator.next();
            if (listed.getCourseId() == course.getCourseId() && course.getFavStatus() == 0) {
                iterator.remove();
                break;
            }
        }
        // Runs even when nothing was removed; removing the last row makes updateEmptyView show the
        // empty view.
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }
}
