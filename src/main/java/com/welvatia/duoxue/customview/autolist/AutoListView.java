package com.welvatia.duoxue.customview.autolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with one header row at position 0 (pull down and release to refresh) and one footer
 * row after the data (reaching it loads the next page while the last page was full).
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	static final int STATE_IDLE = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;

	final TextView header;
	final TextView footer;
	final int headerHeight;
	private final int rowPadding;

	int state = STATE_IDLE;
	boolean loading;
	boolean loadEnable = true;
	int pageSize = 20;
	private float startY = -1;
	private int scrollState = SCROLL_STATE_IDLE;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowPadding = (int) (16 * context.getResources().getDisplayMetrics().density);
		header = newRow(context, rowPadding);
		footer = newRow(context, rowPadding);
		header.setText("下拉刷新");
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		showHeader(0, "下拉刷新");
		footer.setText("加载更多");
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private static TextView newRow(Context context, int padding) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, padding, 0, padding);
		row.setTextColor(0xff888888);
		return row;
	}

	/** Shows the top shown pixels of the header (0 hides it) with the given text. */
	private void showHeader(int shown, String text) {
		header.setPadding(0, rowPadding - headerHeight + shown, 0, rowPadding);
		header.setText(text);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		onRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		onLoadListener = l;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * The number of rows the last request gave: a full page lets the next page load, a shorter
	 * one ends loading.
	 */
	public void setResultSize(int resultSize) {
		loadEnable = resultSize >= pageSize;
		if (loadEnable) {
			footer.setText("加载更多");
		} else {
			footer.setText(resultSize == 0 && getCount() <= 2 ? "暂无数据" : "没有更多了");
		}
	}

	/** Ends a refresh, and a load-more too when one is running. */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		loading = false;
		showHeader(0, "下拉刷新");
	}

	public void onLoadComplete() {
		loading = false;
	}

	/** Starts the refresh as a pull and release would. */
	void refresh() {
		state = STATE_REFRESHING;
		showHeader(headerHeight, "正在刷新…");
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	void loadMore() {
		if (loading || !loadEnable || state == STATE_REFRESHING || onLoadListener == null) {
			return;
		}
		loading = true;
		footer.setText("正在加载…");
		onLoadListener.onLoad();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (getFirstVisiblePosition() == 0) ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_REFRESHING) {
				break;
			}
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				int pull = (int) ((ev.getY() - startY) / 2);
				if (pull > 0 && getFirstVisiblePosition() == 0) {
					state = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
					showHeader(pull, state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
				} else if (state != STATE_IDLE) {
					state = STATE_IDLE;
					showHeader(0, "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == STATE_RELEASE) {
				refresh();
			} else if (state == STATE_PULL) {
				state = STATE_IDLE;
				showHeader(0, "下拉刷新");
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// A fling that ends on the footer loads as well.
		if (scrollState == SCROLL_STATE_FLING && totalItemCount > 2
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			loadMore();
		}
	}
}
