/*
 * Shows one of the user's own comments. The constructor inflates the own-comment layout, caches
 * its widgets, and sends clicks on both the replies button and the type name to one shared
 * MyCommentItemClickListener. setComment stores the Comment and fills in the date with time, the
 * rating bar and the numeric rating, the text, the replies, the images and the type name. The
 * replies button shows only when the comment has replies. setAsCommentFunctionMode fixes the text
 * in place and hides the reply controls.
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
 * 每一条我的评论记录的View
 * 
 */
public class MyCommentItemView extends LinearLayout {

	/**
	 * Holds the Comment from the last setComment call and is null before the first call; it is
	 * package-visible.
	 */
	Comment comment;

	private View itemView;

	private TextView respondsButton;
	CommentRespondsListView respondsList;

	private ExpandableTextView commentText;
	private AllThumbnailsView thumbnails;

	private TextView commentDate;
	private RatingBar ratingBar;
	private TextView ratingValue;

	private TextView typeName;

	public MyCommentItemView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs);
		itemView = LayoutInflater.from(context).inflate(R.layout.item_my_comment_record, this, true);

		respondsButton = (TextView) itemView.findViewById(R.id.view_responds);
		respondsList = (CommentRespondsListView) itemView.findViewById(R.id.comment_respond_list);
		commentText = (ExpandableTextView) itemView.findViewById(R.id.comment_text);
		thumbnails = (AllThumbnailsView) itemView.findViewById(R.id.all_images);

		commentDate = (TextView) itemView.findViewById(R.id.comment_date);
		ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
		ratingValue = (TextView) itemView.findViewById(R.id.rating_value);
		typeName = (TextView) itemView.findViewById(R.id.type_name);

		// clickListener is a field initializer, so it exists before this body runs, and one
		// instance serves both views.
		respondsButton.setOnClickListener(clickListener);
		typeName.setOnClickListener(clickListener);
	}

	public MyCommentItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private OnClickListener clickListener = new MyCommentItemClickListener(this);

	public void reset() {

	}

	public void update() {

	}

	public void setComment(Comment comment) {
		this.comment = comment;
		// Unlike CommentItemView, the date here includes hours and minutes.
		commentDate.setText(CommonUtils.getTimeStamp(comment.getCreateTime(), "yyyy-MM-dd HH:mm"));
		ratingBar.setRating(comment.getLevel().getTotalLevel());
		// The same total level the bar shows, also printed as text.
		ratingValue.setText("" + comment.getLevel().getTotalLevel());
		commentText.setText(comment.getCommentText());
		respondsList.setData(comment.getReplys());
		thumbnails.setData(comment.getImages());
		// A null reply list and an empty one both count as no replies and hide the button.
		boolean noRespond = comment.getReplys() == null || comment.getReplys().size() == 0;
		respondsButton.setVisibility(noRespond ? View.GONE : View.VISIBLE);

		typeName.setText(comment.getTypeName());
	}

	public static final int MODE_COMMENT_LIST = 0;
	public static final int MODE_COMMENT_FUNCTION = 1;

	public void setAsCommentFunctionMode() {
		commentText.setExpandable(false);
		commentText.setClickable(false);
		respondsButton.setVisibility(View.GONE);
		respondsList.setVisibility(View.GONE);
	}
}
