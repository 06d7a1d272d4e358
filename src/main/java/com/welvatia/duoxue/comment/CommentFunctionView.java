/*
 * Comment entry block on course and school detail pages: it shows the first comment, a "view all"
 * count and an add-comment button. Each click sets the comment type (1 course, 3 school) and item
 * id from the host activity. Adding needs a session: without one the login screen starts, with a
 * request code chosen by host type; with one, addingComment opens AddingCommentsActivity. The
 * count link and the comment item open DetailedCommentActivity and record a stats event, but only
 * after setNum has set a count above 0.
 */
package com.welvatia.duoxue.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.course.SchoolIntroductionActivity;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.stats.StatsParams;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.Properties;

/**
 * 课程详情及学校详情时，点评功能入口，包括第一条点评，和添加点评功能
 *
 */

public class CommentFunctionView extends LinearLayout implements
		View.OnClickListener {
	public static final String KEY_COMMENT_TYPE = "KEY_COMMENT_TYPE";
	public static final String KEY_ITEM_ID = "KEY_ITEM_ID";
	public static final int REQ_ADD_COMMENT = 1;

	private Activity activity; // ! 入口可能来自CourseIntroductionActivity 或者
								// SchoolIntroductionActivity
	private int commentType = -1; // 1 课程，3 学校

	private String itemId = ""; // 课程或学校Id
	private int commentCount = 0;

	private CommentItemView commentItemView;
	private View commentItemDivider;
	private TextView addCommentView;

	public CommentFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.segment_comment_function, this, true);

		ViewUtils.setText(view.findViewById(R.id.comment_title), R.id.text,
				"家长点评");
		// The view must sit inside an Activity, or this cast throws a ClassCastException.
		activity = (Activity) getContext();
		CommonUtils.logd("getContext() = " + getContext());
		
		ViewUtils.setClickListener(view, R.id.add_comment, this);
		ViewUtils.setClickListener(view, R.id.view_comment, this);
		ViewUtils.setClickListener(view, R.id.commentItemView, this);
		addCommentView = (TextView) findViewById(R.id.add_comment);
		commentItemView = (CommentItemView) view
				.findViewById(R.id.commentItemView);
		commentItemDivider = view.findViewById(R.id.commentItemView_divider);
		commentItemView.setAsCommentFunctionMode();
	}

	// 显示第一条点评
	public void init(Comment comment) {
		commentItemView.setComment(comment);
		commentItemView.setAsCommentFunctionMode();
	}

	/**
	 * Hides the comment preview and its divider, and turns the add button into a green prompt for
	 * the first comment.
	 */
	public void initAsNoComment() {
		commentItemView.setVisibility(View.GONE);
		commentItemDivider.setVisibility(View.GONE);
		addCommentView.setText("上传第一条点评");
		addCommentView.setTextColor(this.getResources().getColor(
				R.color.yx_green));
	}

	// 学校点评为0时整个控件隐藏，课程点评为0时只显示添加点评入口
	public void setNum(int num) {
		this.commentCount = num;
		// Example: a course with 0 comments shows the add button and hides "view all"; a school
		// with 0 comments hides this whole view. Other host types only store the count.
		if (activity instanceof CourseIntroductionActivity) {
			TextView tv = (TextView) findViewById(R.id.comments_num);
			tv.setText("查看全部点评（" + num + "）");
			if (num == 0) {
				this.findViewById(R.id.add_comment).setVisibility(View.VISIBLE);
				this.findViewById(R.id.view_comment).setVisibility(View.INVISIBLE);
			} else {
				this.findViewById(R.id.add_comment)
						.setVisibility(View.INVISIBLE);
				this.findViewById(R.id.view_comment).setVisibility(View.VISIBLE);
			}
		} else if (activity instanceof SchoolIntroductionActivity) {
			TextView tv = (TextView) findViewById(R.id.comments_num);
			tv.setText("查看全部点评（" + num + "）");
			if (num == 0) {
				this.setVisibility(View.GONE);
			} else {
				this.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 课程或学校Id
		if (activity instanceof CourseIntroductionActivity) {
			String temp = ((CourseIntroductionActivity) activity)
					.getCurCourseId();
			commentType = 1;
			itemId = temp + "";
		} else if (activity instanceof SchoolIntroductionActivity) {
			String temp = ((SchoolIntroductionActivity) activity)
					.getCurSchoolId();
			commentType = 3;
			itemId = temp + "";
		}
		switch (v.getId()) {
		case R.id.add_comment:
			// 登录
			UserSession user = UserSession.getInstance(activity);
			// Course hosts get request code 4 and school hosts get code 1 for the login result.
			if (user == null) {
				if (activity instanceof CourseIntroductionActivity)
					activity.startActivityForResult(new Intent(activity,
							UserLoginActivity.class), 4);
				else if (activity instanceof SchoolIntroductionActivity)
					activity.startActivityForResult(new Intent(activity,
							UserLoginActivity.class), 1);
			} else { // 已登录
				addingComment();
			}
			break;
		case R.id.view_comment:
		case R.id.commentItemView:
			// commentCount starts at 0, so these clicks do nothing until setNum passes a positive
			// count.
			if (commentCount > 0) {
				Intent intent = new Intent(activity, DetailedCommentActivity.class);
				intent.putExtra(KEY_COMMENT_TYPE, commentType);
				intent.putExtra(KEY_ITEM_ID, itemId);
				// The event name and property key follow commentType: 3 tracks a school view, and
				// anything else is tracked as a course view.
				Properties prop = StatsParams.getBasicProp(getContext());
				if (commentType == 3) {
					prop.put("school", itemId);
					StatService.trackCustomKVEvent(getContext(), "event_school_comment_view", prop);
				} else { // 默认是课程
					prop.put("course", itemId);
					StatService.trackCustomKVEvent(getContext(), "event_course_comment_view", prop);
				}
				activity.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Uses the type and id set by the latest onClick; a call made before any click sends -1 and an
	 * empty id.
	 */
	public void addingComment() {
		Intent intent = new Intent(activity, AddingCommentsActivity.class);
		intent.putExtra(KEY_COMMENT_TYPE, commentType);
		intent.putExtra(KEY_ITEM_ID, itemId);
		activity.startActivityForResult(intent, REQ_ADD_COMMENT);
	}
}
