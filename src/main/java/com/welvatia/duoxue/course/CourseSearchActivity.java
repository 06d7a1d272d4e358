/*
 * A course search screen whose search box, search button and clear button live in a custom
 * action-bar layout. On create, it reads the search history from AppState into a list right away
 * and starts LoadHotKeywordsTask on a new thread. The search button and the clear button share one
 * click listener. initHotSearch builds the hot-keyword grid from AppState's keywords at the moment
 * it is called, and updateHotSearchVisibility shows or hides that grid and its title. History rows
 * and hot-keyword cells each have their own item click listener.
 */
package com.welvatia.duoxue.course;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.PageLoading;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.model.Word;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class CourseSearchActivity extends BaseActionBarActivity {

	/**
	 * This is the starting value of mode.
	 */
	private static final int DEFAULT_VALUE = 0;
	private YxListView searchHistoryList;
	private View searchHistoryLoading;
	SearchHistoryAdapter searchHistoryAdapter;
	
	GridView hotSearchGrid;
	View hotSearchLoading;
	
	EditText searchBox;
	ImageView clearButton;
	int mode = DEFAULT_VALUE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.head_course_search);
		setContentView(R.layout.fragment_course_search_list);
		// Both action-bar buttons get the same listener.
		ViewUtils.setClickListener(actionBar.getCustomView(), R.id.search_button, searchClickListener);
		ViewUtils.setClickListener(actionBar.getCustomView(), R.id.button_clear, searchClickListener);
		actionBar.getCustomView();
		
		// This call comes before initSearchHistory, which reads the history from AppState.
		PageLoading.getSearchHistory(this);			
		initSearchHistory();
		// The history is read synchronously in initSearchHistory, so the list is shown and its
		// loading view hidden straight away.
		searchHistoryList.setVisibility(View.VISIBLE);
		searchHistoryLoading.setVisibility(View.GONE);
		
		// The hot-keyword task runs on its own thread, not on the UI thread.
		new Thread(new LoadHotKeywordsTask(this)).start();
		
		// These views come from the action-bar custom view, not from the content layout.
		searchBox = (EditText) actionBar.getCustomView().findViewById(R.id.search_box);
		clearButton = (ImageView) actionBar.getCustomView().findViewById(R.id.button_clear);
        
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        searchBox.setOnEditorActionListener(new CourseSearchEditorActionListener(this));
	}

	private void initSearchHistory() {
		searchHistoryList = (YxListView) findViewById(R.id.search_history);	
		searchHistoryLoading = findViewById(R.id.search_history_loading);
		searchHistoryAdapter = new SearchHistoryAdapter();
		searchHistoryAdapter.setDatas(AppState.getInstance(this).getSearchHistory());
		searchHistoryList.setAdapter(searchHistoryAdapter);	
		searchHistoryList.setOnItemClickListener(new SearchHistoryItemClickListener(this));
	}
	
	/**
	 * Field initializers run at construction, so this listener exists before onCreate passes it to
	 * setClickListener.
	 */
	View.OnClickListener searchClickListener = new CourseSearchClickListener(this);
	
	Handler handler = new CourseSearchHandler(this);
	
	/**
	 * Rows are the history entries followed by one clear-all row. A null or empty history gives a
	 * single placeholder row instead.
	 */
	class SearchHistoryAdapter extends BaseAdapter{
		
		public static final int TYPE_COUNT = 3;
		public static final int TYPE_ITEM = 0;
		public static final int TYPE_CLEAR_ALL = 1;
		public static final int TYPE_NO_ITEM = 2;
		
		private ArrayList<String> histories = new ArrayList<String>();
		
		@Override
		public int getCount() {
			if (histories == null || histories.size() == 0){
				return 1;
			}
			
			// For example, 3 entries give 4 rows: positions 0 to 2 are entries and position 3 is
			// clear-all.
			return histories.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			if (histories == null || histories.size() == 0){
				return TYPE_NO_ITEM;
			}else if (position == getCount() - 1 ){
				return TYPE_CLEAR_ALL;
			}else{
				return TYPE_ITEM;
			}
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
			if (getItemViewType(position) == TYPE_NO_ITEM){
				if (convertView == null){
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_city_name, null);
				}
				ViewUtils.setText(convertView, R.id.text, "搜索历史为空");
			}else if (getItemViewType(position) == TYPE_CLEAR_ALL){
				if (convertView == null){
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_empty_history, null);
				}
				ViewUtils.setText(convertView, R.id.text, "清空搜索历史");
			}else{
				if (convertView == null){
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_search_history, null);
				}
				// Entries come first, so the row position indexes histories directly.
				ViewUtils.setText(convertView, R.id.text, histories.get(position));
			}
			return convertView;
		}
		
		public ArrayList<String> getDatas(){
			return histories;
		}
		
		/**
		 * This stores the given list reference and refreshes. Null is accepted and shows the
		 * placeholder row.
		 */
		public void setDatas(ArrayList<String> values){
			this.histories = values;
			notifyDataSetChanged();
		}
	}
	
	final void initHotSearch() {
		hotSearchGrid = (GridView) findViewById(R.id.hot_search_items);
		hotSearchLoading = findViewById(R.id.hot_search_items_loading);
		// The adapter reads AppState's keywords once, when it is created, so this must run after
		// those keywords are present.
		hotSearchGrid.setAdapter(new HotSearchAdapter());
		hotSearchGrid.setOnItemClickListener(new SearchResultItemClickListener(this));
	}
	
	final void updateHotSearchVisibility(boolean isLoading){
		// Only the title and the grid are toggled here; the hot_search_items_loading view is not
		// changed.
		findViewById(R.id.hot_search_title).setVisibility(isLoading? View.GONE: View.VISIBLE);
		findViewById(R.id.hot_search_items).setVisibility(isLoading? View.GONE: View.VISIBLE);
	}

	
	
	class HotSearchAdapter extends BaseAdapter{

		private static final int MAX_ITEMS = 9;
		
		/**
		 * This captures the keyword list reference at the moment the adapter is created.
		 */
		private ArrayList<Word> keywords = AppState.getInstance(CourseSearchActivity.this).getKeywords();
		
		@Override
		public int getCount() {
			// A null list gives 0 cells, and the count is capped at 9; for example, 12 keywords
			// show 9 cells and 5 keywords show 5.
			return keywords == null? 0: keywords.size() > MAX_ITEMS? MAX_ITEMS: keywords.size();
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
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_grid_hot_search, null);
			}
			ViewUtils.setText(convertView, R.id.item, keywords.get(position).getWord());
			return convertView;
		}
		
	}
}
