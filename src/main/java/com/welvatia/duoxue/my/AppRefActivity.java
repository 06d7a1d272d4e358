/*
 * Shows a list of recommended apps, fetched once when the screen is created. onCreate attaches
 * AppRefAdapter to the list and starts LoadRefAppsTask, which calls ApiClient off the main thread.
 * Back on the main thread, onAppsLoaded hands a non-empty result to the adapter, toasts on failure
 * and swaps the loading view for the list. Item taps go to AppRefItemClickListener.
 */
package com.welvatia.duoxue.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.AppShareInfo;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AppRefActivity extends BaseActionBarActivity {

	/**
	 * Assigned in onCreate before the task starts, so the task's callback finds it set.
	 */
	AppRefAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_app_ref);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new AppRefAdapter();
		list.setAdapter(adapter);
		setTitle("应用推荐");
		list.setOnItemClickListener(new AppRefItemClickListener(this));
		// doInBackground never reads the string argument. An AsyncTask instance runs only once, so
		// each load needs a new task.
		new LoadRefAppsTask().execute("");
	}
	
	private void showList() {
		findViewById(R.id.list).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}
	
	class LoadRefAppsTask extends AsyncTask<String, Void, ArrayList<AppShareInfo>> {

		@Override
		protected ArrayList<AppShareInfo> doInBackground(String... params) {
			// Stays null when any listed exception is thrown. onAppsLoaded reports null as a load
			// failure and otherwise treats it like an empty result.
			ArrayList<AppShareInfo> result = null;
	
				try {
					result = ApiClient.requestAllRefApps(getApplicationContext());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ArrayList<AppShareInfo> result) {
			onAppsLoaded(result);
		}
		
		/**
		 * There are three cases. A non-empty list replaces the adapter data, an empty list leaves
		 * the previous data in place, and null shows a failure toast. In all three cases the list
		 * is shown and the loading view hidden.
		 */
		protected void onAppsLoaded(ArrayList<AppShareInfo> result) {
			if(result != null && result.size() != 0) {
				adapter.setData(result);
			}
			if(result == null) {
				Toast.makeText(getApplicationContext(), "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}
			
			showList();	
			super.onPostExecute(result);
		}
		
	}
	
	class AppRefAdapter extends BaseAdapter {

		private ArrayList<AppShareInfo> data;
		
		/**
		 * Returns null when no data is set or the position is negative.
		 */
		public AppShareInfo getDataItem(int position) {
			if(data != null && position >=0 && position <=data.size()) {
				return data.get(position);
			}
			
			return null;
		}
		
		public void setData(ArrayList<AppShareInfo> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem gives null and getItemId gives 0 for every row; getDataItem is the accessor
			// that returns a row's object.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and its title, subtitle and icon are set again for the
			// new position; a new row is inflated with no parent.
			if(convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_app_ref,null);
			}
			// data is non-null here, because getCount returns 0 while data is null and so no rows
			// are requested.
			ViewUtils.setText(convertView, R.id.title, data.get(position).getTitle());
			ViewUtils.setText(convertView, R.id.subtilte, data.get(position).getDesc());
			ViewUtils.asyncLoadImage((ImageView)convertView.findViewById(R.id.icon), data.get(position).getIconUrl(), R.drawable.default_icon);
			
			return convertView;
		}

		
		
	}
	
}
