/*
 * A city picker that shows a fixed list of cities grouped under header rows, plus a second list
 * that filters the same city names by a substring. toggleSearchVisibility makes one of the two
 * lists visible and the other invisible. A single click listener is attached to the search box and
 * to every row it builds, so all taps go to the same handler. An OK result that comes back for
 * REQ_CODE_GET_CITY_BY_SEARCH is passed to this activity's caller, and the activity then finishes.
 */
package com.welvatia.duoxue.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class CitySwitchActivity extends BaseActionBarActivity {

	/**
	 * onActivityResult checks for this request code, and only an OK result carrying it is
	 * forwarded to the caller.
	 */
	public static final int REQ_CODE_GET_CITY_BY_SEARCH = 1;

	private ListView cityListView;
	private CityListAdapter cityAdapter;

	private ListView searchListView;
	CitySearchAdapter searchAdapter;

	EditText searchBox;

	private ActionBar actionBar2;

	int previousTextLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_switch_city);

		setTitle("切换城市");

		actionBar2 = getSupportActionBar();

		searchBox = (EditText) findViewById(R.id.search_box);
		cityListView = (ListView) findViewById(R.id.list);
		cityAdapter = new CityListAdapter();
		cityListView.setAdapter(cityAdapter);

		searchListView = (ListView) findViewById(R.id.search_list);

		// This line must run after cityAdapter is built, because the search adapter takes its name
		// list from it.
		searchAdapter = new CitySearchAdapter(cityAdapter.getCityNames(), "");
		searchListView.setAdapter(searchAdapter);

		searchBox.setOnClickListener(cityClickListener);
		searchBox.addTextChangedListener(new CitySwitchTextWatcher(this));
		
		cityListView.setOnTouchListener(new ClearFocusOnTouchListener(this));
	}
	
	/**
	 * Instance field initializers run during construction, before onCreate, so this listener
	 * already exists when onCreate and both adapters use it.
	 */
	private View.OnClickListener cityClickListener = new CityItemClickListener(this);
	
	final void toggleSearchVisibility(boolean isSearch){
		// INVISIBLE rather than GONE keeps the hidden list's layout space, so the two lists can
		// sit on top of each other without the layout moving.
		searchListView.setVisibility(isSearch ? View.VISIBLE: View.INVISIBLE);
		cityListView.setVisibility(!isSearch? View.VISIBLE: View.INVISIBLE);
	}

	class CityListAdapter extends BaseAdapter {

		/**
		 * In each inner array the first element is a header and the rest are cities; one city
		 * appears in both groups.
		 */
		String[][] cityGroups = { 
				{ "GPS定位城市", "北京" },
				{ "热门城市", "北京", "上海", "广州", "深圳", "武汉", "南京", "长沙", "苏州", "杭州",
						"天津", "海口", "开封", "葫芦岛", "赤峰", "荆州", "常德", "连云港",
						"泰州", "台州", "衢州" } };

		private ArrayList<String> displayItems;
		private ArrayList<Integer> itemTypes;

		private static final int TYPE_CATEGORY = 0;
		private static final int TYPE_CITY = 1;
		private static final int TYPE_EMPTY = 2;

		/**
		 * Flattens the groups in row order and records a parallel type per row; column 0 becomes
		 * TYPE_CATEGORY. This gives 23 rows: header, 1 city, header, 20 cities.
		 */
		public CityListAdapter() {
			displayItems = new ArrayList<String>();
			itemTypes = new ArrayList<Integer>();
			
			for (int row = 0; row < cityGroups.length; row++) {
				for (int col = 0; col < cityGroups[row].length; col++) {
					displayItems.add(cityGroups[row][col]);
					itemTypes.add(col == 0 ? TYPE_CATEGORY: TYPE_CITY);
				}
			}
		}
		
		/**
		 * Keeps only TYPE_CITY rows in display order, without removing duplicates, so it returns
		 * 21 names, one of them twice.
		 */
		public ArrayList<String> getCityNames(){
			ArrayList<String> names = new ArrayList<String>();
			for (int i = 0; i<displayItems.size(); i++){
				if (itemTypes.get(i) == TYPE_CITY){
					names.add(displayItems.get(i));
				}
			}
			return names;
		}

		@Override
		public int getViewTypeCount() {
			// The constructor only produces types 0 and 1, which fits a count of 2, because view
			// types must lie in 0..count-1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return itemTypes.get(position);
		}

		@Override
		public int getCount() {
			return displayItems.size();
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

			if (getItemViewType(position) == TYPE_CATEGORY) {
				// ListView only passes back a recycled view of the same view type, so the layout
				// is inflated only when none is given.
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_city_category, null);
				}
			} else if (getItemViewType(position) == TYPE_CITY) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_city_name, null);
				}
			} else {
				convertView = null;
			}

			// Header rows get the click listener as well as city rows.
			convertView.setOnClickListener(cityClickListener);
			ViewUtils.setText(convertView, R.id.text, displayItems.get(position));
			return convertView;
		}
	}
	
	class CitySearchAdapter extends BaseAdapter{
		
		private ArrayList<String> cities;
		private String filterString;
		private ArrayList<String> filteredCities;
		
		public CitySearchAdapter(ArrayList<String> cities, String filterString){
			this.cities = cities;
			this.filterString = filterString;
		}
		
		@Override
		public int getCount() {
			// The filtered list is rebuilt on every getCount call, and getView reads whatever the
			// latest call left behind. For example, the filter "州" keeps 7 names.
			filteredCities = new ArrayList<String>();
			for (String city: cities){
				if (city.contains(filterString)){
					filteredCities.add(city);
				}
			}
			
			// When nothing matches, the count is 1, so a single message row is shown instead of an
			// empty list.
			return filteredCities.size() == 0? 1: filteredCities.size();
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
			
			if (convertView == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_city_name, null);
			}
			
			// The message row gets no click listener set here; only rows holding a matched city
			// get one.
			if (filteredCities.size() == 0){
				ViewUtils.setText(convertView, R.id.text, "未找到匹配的城市");
			}else{
				ViewUtils.setText(convertView, R.id.text, filteredCities.get(position));
				convertView.setOnClickListener(cityClickListener);
			}
			
			return convertView;
		}
		
		public ArrayList<String> getVaules(){
			return cities;
		}
		
		public void setVaules(ArrayList<String> values){
			this.cities = values;
		}
		
		public String getFilterString(){
			return filterString;
		}
		
		/**
		 * This setter does not notify observers, so the caller has to call notifyDataSetChanged
		 * for getCount to recompute the matches.
		 */
		public void setFilterString(String filter){
			this.filterString = filter;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and other results for this one, are left to the superclass call
		// below.
		if (requestCode == REQ_CODE_GET_CITY_BY_SEARCH){
			switch (resultCode){
				case Activity.RESULT_OK:
					setResult(Activity.RESULT_OK, data);
					finish();
					break;
				default:break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
