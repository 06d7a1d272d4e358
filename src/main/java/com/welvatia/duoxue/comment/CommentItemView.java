/*
 * Displays one comment record. The constructor inflates the record layout into this LinearLayout
 * and caches its child widgets, and setComment fills them from a Comment. setComment hides the
 * reply list and shows the replies button only when the comment has replies; clicks on that button
 * go to a ResponsesToggleListener built with this view. setAsCommentFunctionMode turns the item
 * into a fixed display by switching off text expansion and hiding the reply controls and the
 * bottom divider.
 */
package com.welvatia.duoxue.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.Comment;
import com.welvatia.duoxue.util.CommonUtils;

/**
 * 每一条评论记录的View
 * 
 */
public class CommentItemView extends LinearLayout {

	private View itemView;

	private TextView respondsButton;
	CommentRespondsListView respondsList;

	private ExpandableTextView commentText;
	private AllThumbnailsView thumbnails;

	private TextView userName;
	private TextView commentDate;

	private RatingBar ratingBar;

	private View bottomDivider;

	public CommentItemView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs);
		// Passing this with attach set to true makes the inflated layout a child of this view, so
		// the lookups below find its widgets.
		itemView = LayoutInflater.from(context).inflate(R.layout.item_comment_record, this, true);

		respondsButton = (TextView) itemView.findViewById(R.id.view_responds);
		respondsList = (CommentRespondsListView) itemView.findViewById(R.id.comment_respond_list);
		commentText = (ExpandableTextView) itemView.findViewById(R.id.comment_text);
		thumbnails = (AllThumbnailsView) itemView.findViewById(R.id.all_images);

		userName = (TextView) itemView.findViewById(R.id.user_name);
		commentDate = (TextView) itemView.findViewById(R.id.comment_date);

		ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);

		bottomDivider = itemView.findViewById(R.id.bottom_divider);

		// respondClickListener is a field initializer, and Java runs those before the constructor
		// body, so it is already set here.
		respondsButton.setOnClickListener(respondClickListener);
	}

	public CommentItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private OnClickListener respondClickListener = new ResponsesToggleListener(this);

	public void reset() {

	}

	public void update() {

	}

	public void setComment(Comment comment) {
		// The masked contact phone number is shown in place of a user name.
		userName.setText(CommonUtils.maskCell(comment.getContactPhone()));
		commentDate.setText(CommonUtils
				.getTimeStamp(comment.getCreateTime(), "yyyy-MM-dd"));
		ratingBar.setRating(comment.getLevel().getTotalLevel());
		commentText.setText(comment.getCommentText());
		commentText.requestLayout();
		respondsList.setData(comment.getReplys());
		// Each call starts with the reply list hidden, so a recycled view does not keep the
		// previous comment's open replies.
		respondsList.setVisibility(View.GONE);
		thumbnails.setData(comment.getImages());
		// A null reply list and an empty one are both treated as no replies, and either hides the
		// button.
		boolean noRespond = comment.getReplys() == null || comment.getReplys().size() == 0;
		respondsButton.setVisibility(noRespond ? View.GONE : View.VISIBLE);
	}

	public static final int MODE_COMMENT_LIST = 0;
	public static final int MODE_COMMENT_FUNCTION = 1;

	public void setAsCommentFunctionMode() {
		commentText.setExpandable(false);
		commentText.setClickable(false);
		respondsButton.setVisibility(View.GONE);
		respondsList.setVisibility(View.GONE);
		bottomDivider.setVisibility(View.GONE);
	}
}
