/*
 * Lists the signed-in user's own comments with pull-to-refresh and load-more. onCreate wires an
 * AutoListView to a CommentsAdapter over the comments list and starts a refresh. refreshComments
 * and loadMoreComments start threads that run tasks built with this activity. requestFirstPage and
 * requestNextPage build the page parameters and pass them to requestComments, which fetches
 * through ApiClient2 with the current UserSession. updateEmptyState swaps the list root for the
 * empty view when there are no comments, and toFind opens the course list and closes this screen.
 */
package com.welvatia.duoxue.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.customview.autolist.AutoListView.OnLoadListener;
import com.welvatia.duoxue.customview.autolist.AutoListView.OnRefreshListener;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsActivity extends BaseActionBarActivity implements OnRefreshListener,
		OnLoadListener {
	AutoListView listView;
	CommentsAdapter adapter;

	ArrayList<Comment> comments = new ArrayList<Comment>();

	public static final int MSG_LOAD_ALL = 1;
	public static final int MSG_LOAD_MORE = 2;

	Handler handler = new MyCommentsHandler(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the detail comments screen, so the list, loading, root and empty
		// ids come from it.
		setContentView(R.layout.fragment_detail_comment);
		setTitle("我的点评");

		listView = (AutoListView) findViewById(R.id.list);
		adapter = new CommentsAdapter();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		setLoading(true);
		refreshComments();
	}

	private void refreshComments() {
		new Thread(new RefreshMyCommentsTask(this)).start();
	}

	private void loadMoreComments() {
		new Thread(new LoadMoreMyCommentsTask(this)).start();
	}

	void setLoading(boolean loading) {
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
		findViewById(R.id.root).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 我的点评列表适配器
	 * 
	 */
	class CommentsAdapter extends BaseAdapter {
		/**
		 * There is a single view type, so every row is recycled as a comment wrapper.
		 */
		public static final int TYPE_RECORD = 0;

		public static final int TYPE_COUNT_TOTAL = 1;

		@Override
		public int getCount() {
			return comments == null ? 0 : comments.size();
		}

		@Override
		public int getItemViewType(int position) {
			return TYPE_RECORD;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT_TOTAL;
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			int type = getItemViewType(position);

			if (type == TYPE_RECORD) {
				// 点评item
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.item_my_comment_record_wrapper, null);
				}

				// There is no head row here, so the position is used directly as the list index.
				Comment comment = comments.get(position);

				MyCommentItemView commentItemView = (MyCommentItemView) convertView
						.findViewById(R.id.commentItemView);

				commentItemView.setComment(comment);

			} else {
				convertView = null;
			}

			return convertView;
		}

	}

	@SuppressWarnings("deprecation")
	final ArrayList<Comment> requestFirstPage() {
		JSONObject params = new JSONObject();
		try {
			// The first page starts at index 1 and asks for 20 items.
			params.put("startIndex", "1");
			params.put("count", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestComments(params);
	}

	@SuppressWarnings("deprecation")
	final ArrayList<Comment> requestNextPage() {
		JSONObject params = new JSONObject();
		try {
			// The next page starts after the loaded items: with 40 held, startIndex is 41.
			params.put("startIndex", comments.size() + 1);
			params.put("count", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestComments(params);
	}

	private String convertType(int type) {
		return type == 3 ? "3" : (type == 1 ? "1" : "0");
	}

	/**
	 * Returns null when there is no session. If the request throws, it returns the empty list
	 * created below, because the assignment never happens.
	 */
	private ArrayList<Comment> requestComments(JSONObject params) {
		UserSession userSession = UserSession.getInstance(getApplicationContext());
		if (userSession == null) {
			return null;
		} else {
			ArrayList<Comment> comments = new ArrayList<Comment>();
			try {
				comments = ApiClient2.getMyComments(userSession, params, this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return comments;
		}
	}

	@Override
	public void onLoad() {
		loadMoreComments();
	}

	@Override
	public void onRefresh() {
		refreshComments();
	}

	/**
	 * Posts a MyCommentsScrollToTopTask to the list view, which runs it on the UI thread after the
	 * work already queued there.
	 */
	final void scrollToTop() {
		listView.post(new MyCommentsScrollToTopTask(this));
	}

	final void updateEmptyState() {
		// A null list and an empty one both count as no comments: root becomes INVISIBLE and the
		// empty view shows.
		if (comments == null || comments.size() == 0) {
			findViewById(R.id.root).setVisibility(View.INVISIBLE);
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.root).setVisibility(View.VISIBLE);
			findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		}
	}

	public void toFind(View v) {
		Intent intent = new Intent(getApplicationContext(), CourseListActivity.class);
		// The course list opens through ViewUtils.LoadingActivity and this activity then finishes,
		// so going back does not return here.
		ViewUtils.LoadingActivity(MyCommentsActivity.this, intent);
		finish();
	}
}
