package com.welvatia.duoxue.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.model.Address;
import com.welvatia.duoxue.model.AddressList;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	public static final int PAGE_ACTIVITY_NUM = 5;

	ActivityAdapter adapter;
	private View rootView;
	int sortType = 0;

	Hashtable<Integer, ArrayList<ActivityInfo2>> cache = new Hashtable<Integer, ArrayList<ActivityInfo2>>();

	AutoListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_activities_home, null);
			listView = (AutoListView) rootView.findViewById(R.id.list);
			listView.setPageSize(PAGE_ACTIVITY_NUM);

			adapter = new ActivityAdapter();
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			listView.setOnLoadListener(this);
			listView.setOnItemClickListener(new ActivityItemClickListener(this));

			sortLatestView = rootView.findViewById(R.id.sort_by_latest);
			sortHotView = rootView.findViewById(R.id.sort_by_hot);
			sortNearView = rootView.findViewById(R.id.sort_by_near);

			ViewUtils.setClickListener(rootView, R.id.sort_by_latest, sortClickListener);
			ViewUtils.setClickListener(rootView, R.id.sort_by_hot, sortClickListener);
			ViewUtils.setClickListener(rootView, R.id.sort_by_near, sortClickListener);

			selectSort(R.id.sort_by_latest);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void loadFirstPage() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("area", "0_0");
			obj.put("count", "" + PAGE_ACTIVITY_NUM);
			obj.put("startindex", "0");
			obj.put("order", getOrderCode());
			LocationInfo gmloc = LocationInfo.getLocation(getActivity());
			if (gmloc != null) {
				String gps = gmloc.getLatitude() + "," + gmloc.getLongtitude();
				obj.put("gps", gps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestList(obj, 0);
	}

	private void loadNextPage() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("area", "0_0");
			obj.put("count", "" + PAGE_ACTIVITY_NUM);

			obj.put("startindex", "" + (adapter.getCount() + 1));
			obj.put("order", getOrderCode());
			LocationInfo gmloc = LocationInfo.getLocation(getActivity());
			if (gmloc != null) {
				String gps = gmloc.getLatitude() + "," + gmloc.getLongtitude();
				obj.put("gps", gps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestList(obj, 1);
	}

	Handler handler = new ListHandler(this);

	private void requestList(JSONObject arg, int what) {
		new Thread(new ListRequestRunnable(this, arg, what)).start();
	}

	final void showContent() {
		View loading = rootView.findViewById(R.id.loading);
		View root = rootView.findViewById(R.id.root);
		loading.setVisibility(View.INVISIBLE);
		root.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		View loading = rootView.findViewById(R.id.loading);
		View root = rootView.findViewById(R.id.root);
		loading.setVisibility(View.VISIBLE);
		root.setVisibility(View.INVISIBLE);
	}

	private View.OnClickListener sortClickListener = new SortClickListener(this);

	private View sortLatestView;
	private View sortHotView;
	private View sortNearView;

	final void selectSort(int newSortType) {
		switch (newSortType) {
		case R.id.sort_by_latest: {
			sortLatestView.setSelected(true);
			sortHotView.setSelected(false);
			sortNearView.setSelected(false);
			break;
		}
		case R.id.sort_by_hot: {
			sortLatestView.setSelected(false);
			sortHotView.setSelected(true);
			sortNearView.setSelected(false);
			break;
		}
		case R.id.sort_by_near: {
			sortLatestView.setSelected(false);
			sortHotView.setSelected(false);
			sortNearView.setSelected(true);
			break;
		}
		}

		if (sortType != newSortType) {
			sortType = newSortType;

			if (cache.containsKey(sortType)) {
				adapter.setActivities(cache.get(sortType));
				if (adapter.getCount() > 0) {
					listView.setSelection(0);
				}
				showContent();
			} else {
				showLoading();
				if (adapter.getCount() > 0) {
					listView.setSelection(0);
				}
				loadFirstPage();
			}

		}
	}

	private int getOrderCode() {
		int order = 0;
		switch (sortType) {
		case R.id.sort_by_latest: {
			order = 1;
			break;
		}
		case R.id.sort_by_hot: {
			order = 2;
			break;
		}
		case R.id.sort_by_near: {
			order = 3;
			break;
		}
		}
		return order;
	}

	@Override
	public void onLoad() {
		loadNextPage();
	}

	@Override
	public void onRefresh() {
		loadFirstPage();
	}

	class ListLoadTask extends AsyncTask<String, Integer, ArrayList<ActivityInfo2>> {

		@Override
		protected ArrayList<ActivityInfo2> doInBackground(String... params) {
			return fetchList(params);
		}

		@Override
		protected void onPostExecute(ArrayList<ActivityInfo2> result) {
			showList(result);
		}

		protected ArrayList<ActivityInfo2> fetchList(String... params) {
			ArrayList<ActivityInfo2> results = new ArrayList<ActivityInfo2>();
			try {
				results = ApiClient.requestDataInfoList(params[0], getActivity());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
		}

		protected void showList(ArrayList<ActivityInfo2> result) {
			super.onPostExecute(result);
			adapter.setActivities(result);
		}
	}

	class ActivityAdapter extends BaseAdapter {

		private ArrayList<ActivityInfo2> activities = new ArrayList<ActivityInfo2>();

		public ActivityInfo2 getDMActivity(int position) {
			return activities.get(position);
		}

		public void addActivities(ArrayList<ActivityInfo2> activities) {
			if (activities != null) {
				this.activities.addAll(activities);
			}
			cache.put(sortType, this.activities);
			notifyDataSetChanged();
		}

		public void setActivities(ArrayList<ActivityInfo2> newActivities) {
			activities = newActivities;
			cache.put(sortType, activities);
			notifyDataSetChanged();
		}

		public ArrayList<ActivityInfo2> getActivities() {
			return activities;
		}

		@Override
		public int getCount() {
			return activities == null ? 0 : activities.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_activities_home, null);
			}
			ActivityInfo2 info = activities.get(position);
			ViewUtils.setText(convertView, R.id.title, info.getActivityName());
			ViewUtils.setText(convertView, R.id.host_by, info.getHostName());
			ViewUtils.asyncLoadRoundImage((ImageView) convertView.findViewById(R.id.image), info.getHeadImageUrl(),
					R.drawable.default_banner);

			ViewUtils.setText(convertView, R.id.time,
					CommonUtils.getTimeDuration(info.getStartTime(), info.getEndTime()));

			ViewUtils.setText(convertView, R.id.remdind_num, info.getLeftDays());
			ViewUtils.setText(convertView, R.id.distance,
					CommonUtils.getDistanceDesc(getActivity(), info.getSchoolGps()));
			ViewUtils.setText(convertView, R.id.visit_num, CommonUtils.getCount(info.getVisitedCount()));

			String location = "";

			AddressList list = info.getAddrList();
			if (list == null || list.getList() == null || list.getList().size() == 0) {
				location = "线上活动";
				ViewUtils.setText(convertView, R.id.distance, "");
			} else if (list.getList().size() > 1) {

				location = "多商圈";
				ViewUtils.setText(convertView, R.id.distance, "");
			} else {
				location = ((Address) list.getList().get(0)).getAddress();
			}
			ViewUtils.setText(convertView, R.id.host_by, location);
			return convertView;
		}
	}

}
