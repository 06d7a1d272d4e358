/*
 * Shows the comments for a course or a school with pull-to-refresh and load-more. onCreate reads
 * the comment type and item id from the intent extras, wires an AutoListView to a
 * CommentListAdapter, and starts a refresh. refreshComments and loadMoreComments each start a new
 * thread that runs a task built with this activity. requestFirstPage, requestNextPage and
 * loadItemInfo make blocking network calls and fall back to null or to default values when they
 * fail. The adapter's first row is a summary head built from courseName and avgLevel, and the rows
 * after it come from the comments list. A successful login result leads to startAddComment, and
 * returning from adding a comment refreshes the list.
 */
package com.welvatia.duoxue.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.customview.autolist.AutoListView.OnLoadListener;
import com.welvatia.duoxue.customview.autolist.AutoListView.OnRefreshListener;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.model.CommentList;
import com.welvatia.duoxue.model.CommentStats;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.school.School;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评详情页面 包括课程的点评
 * 
 */
public class DetailedCommentActivity extends BaseActionBarActivity implements OnRefreshListener,
		OnLoadListener {
	AutoListView listView;
	CommentListAdapter adapter;

	/**
	 * Value 1 makes loadItemInfo fetch course info and value 3 makes it fetch school info;
	 * convertType sends any other value as "0".
	 */
	private int commentType;
	private String itemId;

	public static final int MSG_LOAD_ALL = 1;
	public static final int MSG_LOAD_MORE = 2;

	Handler handler = new DetailedCommentHandler(this);

	ArrayList<Comment> comments = new ArrayList<Comment>();

	/**
	 * Request codes for startActivityForResult, handled in onActivityResult.
	 */
	public static final int REQ_CODE_LOGIN_FOR_ADD_COMMENT = 1;
	public static final int REQ_CODE_ADD_COMMENT_DONE = 2;

	/**
	 * Defaults that let the head row render before loadItemInfo fills them in; they keep these
	 * values if the info request fails.
	 */
	private String headImageUrl = "";
	private String courseName = "";
	private CommentStats avgLevel = new CommentStats();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_detail_comment);
		setTitle("点评详情");

		// The caller must supply both extras, and startAddComment passes the same two keys on to
		// the add-comment screen.
		commentType = getIntent().getExtras().getInt("KEY_COMMENT_TYPE");
		itemId = getIntent().getExtras().getString("KEY_ITEM_ID");

		listView = (AutoListView) findViewById(R.id.list);
		adapter = new CommentListAdapter();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		// The loading indicator covers the content until the first data arrives.
		setLoading(true);
		refreshComments();
	}

	void setLoading(boolean loading) {
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps root's layout space while the indicator shows.
		findViewById(R.id.root).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
	}

	private void refreshComments() {
		// Each call starts a separate thread; nothing here waits for an earlier one to finish.
		new Thread(new RefreshCommentsTask(this)).start();
	}

	private void loadMoreComments() {
		new Thread(new LoadMoreCommentsTask(this)).start();
	}

	/**
	 * 点评列表适配器，第一项为点评汇总
	 * 
	 */
	class CommentListAdapter extends BaseAdapter {
		final DetailedCommentActivity activity = DetailedCommentActivity.this;
		public static final int TYPE_HEAD = 0;
		public static final int TYPE_RECORD = 1;

		public static final int TYPE_COUNT_TOTAL = 2;

		/**
		 * Position 0 is the summary head, so 20 comments give 21 rows; a null list gives 0 rows,
		 * with no head either.
		 */
		@Override
		public int getCount() {
			// 数量比评论多一条，这条显示详细的点评项目
			return comments == null ? 0 : comments.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Separate view types let the ListView recycle head rows and record rows apart from
			// each other, which is why getViewTypeCount returns 2.
			return position == 0 ? TYPE_HEAD : TYPE_RECORD;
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

			if (type == TYPE_HEAD) {
				// 点评项目头
				if (convertView == null) {
					convertView = LayoutInflater
							.from(getApplicationContext()).inflate(R.layout.item_comment_head, null);
				}

				// The head's add button gets a LoginCheckClickListener built with this adapter,
				// whose activity field points to the enclosing activity.
				ViewUtils.setClickListener(convertView, R.id.add_comment,
						new LoginCheckClickListener(this));

				((TextView) convertView.findViewById(R.id.name)).setText(courseName);
				RatingBar rb = (RatingBar) convertView.findViewById(R.id.rating);
				// The average total level goes through CommonUtils.floatFrom for the bar, while
				// the four sub-scores are set directly as text.
				rb.setRating(CommonUtils.floatFrom(avgLevel.getAvgTotalLevel()));
				View detailedScores = convertView.findViewById(R.id.detailed_scores);
				((TextView) detailedScores.findViewById(R.id.rating_teach)).setText(avgLevel.getAvgLevel1());
				((TextView) detailedScores.findViewById(R.id.rating_teacher)).setText(avgLevel.getAvgLevel2());
				((TextView) detailedScores.findViewById(R.id.rating_environ)).setText(avgLevel.getAvgLevel3());
				((TextView) detailedScores.findViewById(R.id.rating_travel)).setText(avgLevel.getAvgLevel4());

			} else if (type == TYPE_RECORD) {
				// 点评item
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.item_comment_record_wrapper, null);
				}

				// Subtract one for the head row: row 1 shows comments.get(0).
				Comment comment = comments.get(position - 1);

				CommentItemView commentItemView = (CommentItemView) convertView
						.findViewById(R.id.commentItemView);
				View commentDivider = convertView.findViewById(R.id.commentItemView_divider);

				// The divider is hidden on every bind, including on recycled views.
				commentDivider.setVisibility(View.GONE);

				commentItemView.setComment(comment);

			} else {
				// getItemViewType returns only the two types handled above, so this branch is not
				// reached.
				convertView = null;
			}

			return convertView;
		}

	}

	@SuppressWarnings("deprecation")
	final ArrayList<Comment> requestFirstPage() {
		JSONObject params = new JSONObject();
		try {
			params.put("type", "" + convertType(commentType));
			params.put("id", itemId);
			// startIndex counts from 1: the first page asks for items 1 to 20.
			params.put("startIndex", "1");
			params.put("count", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns null if the request throws, because loadCommentsByParams catches the exception.
		return loadCommentsByParams(params, this);
	}

	/**
	 * 根据点评类型获取课程或学校信息
	 */
	final void loadItemInfo() {
		// Only types 1 and 3 fetch anything; for any other type the name, average levels and image
		// keep their defaults.
		if (commentType == 1) {
			Course c = requestCourseInfo(itemId);
			if (c != null) {
				courseName = c.getCourseName();
				avgLevel = c.getCourseCommentLevel();
				headImageUrl = c.getHeadImageUrl();
			}
		} else if (commentType == 3) {
			School c = requestSchoolInfo(itemId);
			if (c != null) {
				courseName = c.getFullSchoolName();
				avgLevel = c.getSchoolCommentLevel();
				headImageUrl = c.getSchoolImage();
			}
		}
	}

	private Course requestCourseInfo(String itemId) {
		JSONObject params = new JSONObject();

		try {
			// The course request also sends a fixed area value, while the school request sends
			// only the id.
			params.put("area", "0_0");
			params.put("id", itemId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			Course c = (Course) ApiClient
					.requestDataInfo(ApiClient.REQ_COURSE_INFO, params, this);
			return c;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Every caught failure falls through to null, which loadItemInfo treats as no info and
		// leaves the fields unchanged.
		return null;
	}

	private School requestSchoolInfo(String itemId) {
		JSONObject params = new JSONObject();

		try {
			params.put("id", itemId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			School c = (School) ApiClient.requestDataInfo(ApiClient.REQ_SCHOOL_INFO, params,
					this);
			return c;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	final ArrayList<Comment> requestNextPage() {
		JSONObject params = new JSONObject();
		try {
			params.put("type", "" + convertType(commentType));
			params.put("id", itemId);
			// The next page starts just after the comments already held: with 20 loaded,
			// startIndex is 21, which asks for items 21 to 40. This depends on comments holding
			// every item loaded so far.
			params.put("startIndex", comments.size() + 1);
			params.put("count", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return loadCommentsByParams(params, this);
	}

	/**
	 * Maps 3 and 1 to their own digits and every other value to "0"; for example, 2 gives "0".
	 */
	public static String convertType(int type) {
		return type == 3 ? "3" : (type == 1 ? "1" : "0");
	}

	/**
	 * Static and given a Context, so it uses no activity state. It returns null, not an empty
	 * list, when any of the three caught exceptions occurs.
	 */
	public static ArrayList<Comment> loadCommentsByParams(JSONObject params, Context context) {
		ArrayList<Comment> comments = null;
		try {
			comments = ApiClient.requestDataInfoList(ApiClient.REQ_LIST_COMMENTS, params, context);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * Same as loadCommentsByParams, but it uses requestAllCommentsList and returns a CommentList,
	 * or null when the request fails.
	 */
	public static CommentList loadAllCommentsListByParams(JSONObject params, Context context) {
		CommentList comments = null;
		try {
			comments = ApiClient.requestAllCommentsList(ApiClient.REQ_LIST_COMMENTS, params,
					context);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return comments;
	}

	@Override
	public void onLoad() {
		loadMoreComments();
	}

	@Override
	public void onRefresh() {
		refreshComments();
	}

	final void refreshList() {
		// Posting to the list view runs the task on the UI thread after the work already queued
		// there.
		listView.post(new DetailedScrollToTopTask(this));
	}

	final void startAddComment() {
		Intent intent = new Intent(this, AddingCommentsActivity.class);
		intent.putExtra("KEY_COMMENT_TYPE", commentType);
		intent.putExtra("KEY_ITEM_ID", itemId);
		// The result comes back under REQ_CODE_ADD_COMMENT_DONE and triggers a refresh.
		startActivityForResult(intent, REQ_CODE_ADD_COMMENT_DONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_LOGIN_FOR_ADD_COMMENT:
			// The add screen opens only if the login screen reported RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				startAddComment();
			}
			break;
		case REQ_CODE_ADD_COMMENT_DONE:
			// The list refreshes whatever the result code is, so a cancelled add also reloads it.
			onRefresh();
			break;
		}
	}
}
