/*
 * Lists the activities the user registered for in an AutoListView that supports pull-to-refresh
 * and load-more. Every load runs RegisteredActivitiesLoadTask on a new thread with a 1-based start
 * index and a what flag. A refresh asks from 1 with 0, and load-more asks from the current row
 * count plus one with 1. ActivityAdapter holds the rows, and onCreate wires the list, adapter and
 * listeners before requesting the first page.
 */
package com.welvatia.duoxue.my;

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
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class RegisteredActivitiesPage extends BaseActionBarActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    public static final int PAGE_ACTIVITY_NUM = 20;
    protected UserSession userSession;
    AutoListView listView;
    ActivityAdapter adapter;
    /**
     * Created on the main thread, so messages sent to it are handled there.
     */
    Handler handler = new RegisteredActivitiesHandler(this);
    private View.OnClickListener moreActivitiesClickListener = new RegisteredActivitiesClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reg_activities);
        listView = (AutoListView) findViewById(R.id.list);
        adapter = new ActivityAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new RegisteredActivitiesItemClickListener(this));
        setTitle("报名活动");
        findViewById(R.id.more_activities).setOnClickListener(moreActivitiesClickListener);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // startIndex counts from 1, as the next page (count + 1) and AppointedCourses count
        requestActivities(1, 0);
    }

    private void loadNextPage() {
        // With 20 rows loaded, the next request starts at 21.
        requestActivities(adapter.getCount() + 1, 1);
    }

    private void requestActivities(int start, int what) {
        new Thread(new RegisteredActivitiesLoadTask(this, start, what)).start();
    }

    void showResult(ArrayList<ActivityInfo2> array) {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        // Null and empty results both show the empty view; the loading view is hidden in every
        // case.
        if (array == null || array.size() == 0) {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.list).setVisibility(View.VISIBLE);
        }
    }

    final void refreshListView() {
        // Posting defers SelectionResetRunnable until the list's queued UI work has run.
        listView.post(new SelectionResetRunnable(this));
    }

    class ActivityAdapter extends BaseAdapter {
        public ArrayList<ActivityInfo2> getData() {
			return items;
		}

		/**
		 * Starts as an empty list. setDatas replaces it with the caller's list, while addData
		 * appends to whichever list is current; getData and getDatas both return that same list.
		 */
		private ArrayList<ActivityInfo2> items = new ArrayList<ActivityInfo2>();

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items != null && items.size() != 0 ? items.size() : 0;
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
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_course_list, null);
            }
            ActivityInfo2 activity = items.get(position);
            ViewUtils.setText(convertView, R.id.course_name, activity.getActivityName());
            ViewUtils.setText(convertView, R.id.category, activity.getHostName());
            // The course row layout is reused for activities. school_name shows the span from
            // start to end time, and the location stays hidden but keeps its space.
            ViewUtils.setText(convertView, R.id.school_name,
                    CommonUtils.getTimeDuration(activity.getStartTime(), activity.getEndTime()));
            ((TextView) convertView.findViewById(R.id.location_info)).setVisibility(View.INVISIBLE);
            // The rating bar is removed, and visit_count is cleared so a recycled row never shows
            // an old count.
            convertView.findViewById(R.id.rating_bar).setVisibility(View.GONE);
            // The image loads asynchronously, with default_icon shown in the meantime.
            ViewUtils
                    .asyncLoadImage((ImageView) convertView.findViewById(R.id.icon),
                            activity.getHeadImageUrl(), R.drawable.default_icon);
            ViewUtils.setText(convertView, R.id.visit_count, "");
            return convertView;
        }

		public ArrayList<ActivityInfo2> getDatas() {
			return items;
		}

		public void setDatas(ArrayList<ActivityInfo2> list) {
			this.items = list;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<ActivityInfo2> data) {
			this.items.addAll(data);
			notifyDataSetChanged();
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

}
