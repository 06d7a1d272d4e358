/*
 * Shows a city list screen under a custom search action bar, with a ListView that always has four
 * rows. Each row is inflated from item_city_name with no data bound to it.
 */
package com.welvatia.duoxue.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;

/**
 * 定位城市列表
 */
public class SearchCityListActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		setupActionBar(R.layout.head_search_city);
		
		ListView list = (ListView) findViewById(R.id.list);
		BaseAdapter adapter = new CityListAdapter();
		list.setAdapter(adapter);
	}

	class CityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A fixed count. getItem returns null and getItemId returns 0 for every row, so click
			// listeners cannot tell rows apart by item or id.
			return 4;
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
						.inflate(R.layout.item_city_name, null);
			}
			return convertView;
		}
		
	}
}
