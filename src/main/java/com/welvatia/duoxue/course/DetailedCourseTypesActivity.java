/*
 * A two-level course category browser: a list of top-level categories, and a grid showing the
 * subcategories of the selected one. The screen starts with its content hidden behind a loading
 * view and starts CategoryLoadRunnable on a new thread. CategoryHandler is created with the
 * activity. selectCategory feeds the chosen category's subcategories to the grid adapter, whose
 * setData switches between the grid and an empty view and then scrolls the grid back to the top.
 */
package com.welvatia.duoxue.course;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class DetailedCourseTypesActivity extends BaseActionBarActivity {

	ListView levelOneList;
	GridView levelTwoGrid;
	LevelOneAdapter levelOneAdapter;
	LevelTwoAdapter levelTwoAdapter;

	/**
	 * selectCategory indexes this list by position and treats null or empty as having no data.
	 */
	protected ArrayList<CourseCategory> categories;
	Handler dataHandler = new CategoryHandler(this);

	private static final int DEFAULT_LEVEL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.head_course_search_2);
		setContentView(R.layout.fragment_detailed_course_types);

		ViewUtils.setClickListener(actionBar.getCustomView(), R.id.search_root, rootClickListener);
		// The content root stays hidden, and the loading view shown, until
		// setLoadingVisible(false) is called.
		setLoadingVisible(true);
		levelOneList = (ListView) findViewById(R.id.level1);
		levelTwoGrid = (GridView) findViewById(R.id.level2);
		levelOneAdapter = new LevelOneAdapter();
		levelTwoAdapter = new LevelTwoAdapter();
		levelOneList.setAdapter(levelOneAdapter);
		levelTwoGrid.setAdapter(levelTwoAdapter);
		levelOneList.setOnItemClickListener(new CourseTypeItemClickListener(this));
		levelTwoGrid.setOnItemClickListener(new CourseCategoryItemClickListener(this));
		
		// Category loading runs on a separate thread from the UI.
		new Thread(new CategoryLoadRunnable(this)).start();;
	}

	/**
	 * This is initialized during construction, so it is ready when onCreate registers it.
	 */
	private View.OnClickListener rootClickListener = new CourseTypesClickListener(this);

	class LevelOneAdapter extends BaseAdapter {

		private ArrayList<CourseCategory> items;

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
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
				convertView = LayoutInflater.from(DetailedCourseTypesActivity.this).inflate(R.layout.item_course_types_level_one, null);
			}

			CourseCategory category = items.get(position);
			ViewUtils.setText(convertView, R.id.text, category.getStr());
			// The icon loads asynchronously, with btn_home_default as its fallback drawable.
			ViewUtils.asyncLoadImage((ImageView) convertView.findViewById(R.id.icon),
					category.getIconUrl(), R.drawable.btn_home_default);

			return convertView;
		}

		public void setData(ArrayList<CourseCategory> data) {
			this.items = data;
			notifyDataSetChanged();
		}

	}

	class LevelTwoAdapter extends BaseAdapter {
		/**
		 * This holds the outer activity and is exposed to code that receives this adapter, such as
		 * ScrollToTopRunnable.
		 */
		final DetailedCourseTypesActivity activity = DetailedCourseTypesActivity.this;

		private ArrayList<CourseCategory> items;

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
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
				convertView = LayoutInflater.from(DetailedCourseTypesActivity.this).inflate(R.layout.item_course_type_level_two, null);
			}

			CourseCategory category = items.get(position);
			ViewUtils.setText(convertView, R.id.text, category.getStr());
			ViewUtils.asyncLoadImage((ImageView) convertView.findViewById(R.id.icon),
					category.getIconUrl(), R.drawable.default_icon);

			return convertView;
		}

		public ArrayList<CourseCategory> getData() {
			return items;
		}

		public void setData(ArrayList<CourseCategory> data) {
			this.items = data;
			// 显示空布局
			boolean isEmpty = items == null || items.size() == 0;
			setEmptyVisible(isEmpty);
			notifyDataSetChanged();
			// Posting defers the scroll until the grid has processed the data change queued just
			// above.
			levelTwoGrid.post(new ScrollToTopRunnable(this));
		}

	}

	/**
	 * -1 means nothing is selected yet, so a first call with position 0 goes ahead.
	 */
	private int selectedPosition = -1;
	
	final void selectCategory(int position) {
		// Selecting the already selected position does nothing.
		if (selectedPosition == position) {
			return;
		}
			
		// The position is recorded even when the checks below return early, so a repeat call with
		// the same position returns at the first check.
		selectedPosition = position;
		// For example, with 5 categories, position 5 or -2 returns here without touching the grid.
		if (categories == null || categories.size() == 0 || position < 0 || position >= categories.size()) {
			return;
		}
		
		levelTwoAdapter.setData(categories.get(position).getSubCategories());
	}
	
	final void setLoadingVisible(boolean isLoading) {
		// INVISIBLE rather than GONE keeps the layout space, so the root and the loading view can
		// swap without the layout moving.
		findViewById(R.id.root).setVisibility(isLoading? View.INVISIBLE: View.VISIBLE);
		findViewById(R.id.loading).setVisibility(isLoading? View.VISIBLE: View.INVISIBLE);
	}

	private void setEmptyVisible(boolean isEmpty) {
		// The grid and the empty view always have opposite visibility.
		findViewById(R.id.level2).setVisibility(isEmpty? View.INVISIBLE: View.VISIBLE);
		findViewById(R.id.empty).setVisibility(isEmpty? View.VISIBLE: View.INVISIBLE);
	}

}
