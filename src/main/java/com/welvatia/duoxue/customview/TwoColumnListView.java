/*
 * A LinearLayout that inflates a two-column list layout and splits row-based data into
 * first-column heads and per-row second-column lists. Each raw row gives its element 0 to
 * firstColumn and its remaining elements, in order, to the matching entry of secondColumns, so
 * both lists share row indices. setData stores the selected indices and rows, then reruns the
 * split and rebuilds the first-column ListView; the constructor runs the same path on an empty
 * list, so nothing shows until setData is called. The two nested adapters render AreaInfo or
 * CourseCategory elements and highlight the row at their own selected index.
 */
package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.AreaInfo;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class TwoColumnListView<E> extends LinearLayout {

	/**
	 * Element 0 of each non-empty raw row, in row order; rebuilt from scratch by splitColumns.
	 */
	private ArrayList<E> firstColumn;
	/**
	 * Entry i holds elements 1..n of the raw row whose head is firstColumn entry i; a one-element
	 * row yields an empty list here, and an empty row adds to neither list, so indices stay
	 * aligned.
	 */
	ArrayList<ArrayList<E>> secondColumns;
	private ListView listView;

	private String categories[][] = { 
			{ "启蒙教育", "全部", "脑神经", "托儿班", "多元智能", "趣味数学" },
			{ "舞蹈乐器", "全部", "自信力", "社交力", "适应力", "亲子教育" },
			{ "书法国学", "全部", "软笔书法", "硬笔书法", "综合书法", "国学", "篆刻", "礼仪" },

			{ "启蒙教育", "全部", "脑神经", "托儿班", "多元智能", "趣味数学" },
			{ "舞蹈乐器", "全部", "自信力", "社交力", "适应力", "亲子教育" },
			{ "书法国学", "全部", "软笔书法", "硬笔书法", "综合书法", "国学", "篆刻", "礼仪" },

			{ "启蒙教育", "全部", "脑神经", "托儿班", "多元智能", "趣味数学" },
			{ "舞蹈乐器", "全部", "自信力", "社交力", "适应力", "亲子教育" },
			{ "书法国学", "全部", "软笔书法", "硬笔书法", "综合书法", "国学", "篆刻", "礼仪" },

			{ "启蒙教育", "全部", "脑神经", "托儿班", "多元智能", "趣味数学" },
			{ "舞蹈乐器", "全部", "自信力", "社交力", "适应力", "亲子教育" },
			{ "书法国学", "全部", "软笔书法", "硬笔书法", "综合书法", "国学", "篆刻", "礼仪" },

			{ "启蒙教育", "全部", "脑神经", "托儿班", "多元智能", "趣味数学" },
			{ "舞蹈乐器", "全部", "自信力", "社交力", "适应力", "亲子教育" },
			{ "书法国学", "全部", "软笔书法", "硬笔书法", "综合书法", "国学", "篆刻", "礼仪" } };
	/**
	 * Replaced with a new instance on every initListView call.
	 */
	FirstColumnAdapter adapter;

	/** 源数据 */
	private ArrayList<ArrayList<E>> rawData = new ArrayList<ArrayList<E>>();

	/**
	 * The layout is inflated into this view first because initListView looks up R.id.list1 among
	 * the inflated children.
	 */
	public TwoColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.segment_two_column_list,
				this, true);
		splitColumns();
		initListView();
	}

	/**
	 * Example: rows [[A,a1,a2],[B]] give firstColumn [A,B] and secondColumns [[a1,a2],[]]. A null
	 * rawData, possible through setData, leaves the previous lists in place.
	 */
	private void splitColumns() {
		if (rawData != null) {
			firstColumn = new ArrayList<E>();
			secondColumns = new ArrayList<ArrayList<E>>();
			for (int i = 0; i < rawData.size(); i++) {
				ArrayList<E> row = rawData.get(i);
				ArrayList<E> column2 = new ArrayList<E>();
				for (int j = 0; j < row.size(); j++) {
					if (j == 0) {
						firstColumn.add(row.get(j));
						// The row's second-column list is added as soon as its head is seen and
						// filled by later iterations, since column2 is shared by reference.
						secondColumns.add(column2);
						Log.d("CMM", "column1 add to row data[i][j] = "
								+ row.get(j));
					} else {
						column2.add(row.get(j));
						Log.d("CMM", "column2 add to row data[i][j] = "
								+ row.get(j));
					}
				}
			}
		}

	}

	/**
	 * Builds a fresh FirstColumnAdapter over firstColumn with the outer selectedIndex and installs
	 * it in single-choice mode.
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.list1);
		adapter = new FirstColumnAdapter(firstColumn, selectedIndex);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		// Places the selected row up to three rows below the top: selectedIndex 7 puts row 4
		// first, while indices below 3, including the -1 default, start at row 0.
		listView.setSelection(selectedIndex < 3 ? 0 : selectedIndex - 3);
		listView.setOnItemClickListener(firstClickListener);
		// A zero delay still queues ItemClickRunnable to run later on the view's message queue
		// rather than inside this call, after the adapter and listener above are set.
		listView.postDelayed(new ItemClickRunnable(this), 0);
	}

	AdapterView.OnItemClickListener firstClickListener = new FirstColumnClickListener(
			this);

	AdapterView.OnItemClickListener secondClickListener = new SecondColumnClickListener(
			this);

	int firstIndex = -1, secondIndex = -1;

	/**
	 * Set only by setData; while -1, no row is highlighted because no adapter position equals -1.
	 */
	int selectedIndex = -1, selectedSubIndex = -1;

	public interface SelectionCallback {
		public void selected(int firstIndex, int secondIndex);
	}

	SelectionCallback callback;

	public void setCallback(SelectionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Each call builds a new adapter rather than notifying the old one; selectedSubIndex is only
	 * stored here.
	 */
	public void setData(ArrayList<ArrayList<E>> data, int selectedIndex,
			int selectedSubIndex) {
		this.selectedIndex = selectedIndex;
		this.selectedSubIndex = selectedSubIndex;
		this.rawData = data;
		splitColumns();
		initListView();
	}

	/**
	 * Its selectedIndex shadows the outer field and is copied once at construction, so a later
	 * change needs setSelectedIndex and notifyDataSetChanged to show.
	 */
	class FirstColumnAdapter extends BaseAdapter {

		private int selectedIndex = -1;

		public FirstColumnAdapter(ArrayList<E> dataList, int selectedIndex) {
			super();
			this.dataList = dataList;
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses a recycled row view when given; only AreaInfo and CourseCategory items set text,
		 * so other types keep whatever text the recycled view had.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = LayoutInflater.from(getContext()).inflate(
						R.layout.item_search_condition, null);
			}

			E item = dataList.get(arg0);
			if (item instanceof AreaInfo)
				ViewUtils.setText(arg1, R.id.text,
						((AreaInfo) item).getAreaName());
			else if (item instanceof CourseCategory)
				ViewUtils.setText(arg1, R.id.text,
						((CourseCategory) item).getStr());

			CommonUtils.logd("CMM5 adapter1 arg0 = " + arg0
					+ ", mSelectedIndex = " + selectedIndex);
			// Selection is set on every call, not only after inflation, so a recycled view never
			// keeps a stale highlight.
			arg1.findViewById(R.id.text).setSelected(arg0 == selectedIndex);
			return arg1;
		}

		private ArrayList<E> dataList;

		public ArrayList<E> getDataList() {
			return dataList;
		}

		public void setDataList(ArrayList<E> dataList) {
			this.dataList = dataList;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}
	}

	/**
	 * Same scheme as FirstColumnAdapter, but it inflates R.layout.item_search_condition_2 and
	 * checks CourseCategory before AreaInfo.
	 */
	class SecondColumnAdapter extends BaseAdapter {

		private int selectedIndex = -1;

		public SecondColumnAdapter(ArrayList<E> dataList, int selectedIndex) {
			super();
			this.dataList = dataList;
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = LayoutInflater.from(getContext()).inflate(
						R.layout.item_search_condition_2, null);
			}
			E item = dataList.get(arg0);
			if (item instanceof CourseCategory)
				ViewUtils.setText(arg1, R.id.text,
						((CourseCategory) item).getStr());
			else if (item instanceof AreaInfo)
				ViewUtils.setText(arg1, R.id.text,
						((AreaInfo) item).getAreaName());
			CommonUtils.logd("CMM5 adapter2 arg0 = " + arg0
					+ ", mSelectedIndex = " + selectedIndex);
			arg1.findViewById(R.id.text).setSelected(arg0 == selectedIndex);
			return arg1;
		}

		private ArrayList<E> dataList;

		public ArrayList<E> getDataList() {
			return dataList;
		}

		public void setDataList(ArrayList<E> dataList) {
			this.dataList = dataList;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}
	}
}
