/*
 * Inflates a multi-part rating layout and links its total RatingBar to the detailed section. A
 * RatingChangeListener built with this view and the rating_detail view receives every change of
 * the total rating. The total bar is found by the inner rating id inside the rating_total
 * container.
 */
package com.welvatia.duoxue.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.welvatia.duoxue.R;

/**
 * 多维度的ratingBar，主进度条的变化交给监听器处理详细进度条
 * 
 */
public class MultiRatingBar extends LinearLayout {

	public MultiRatingBar(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs);
		View itemView = LayoutInflater.from(context).inflate(R.layout.segment_multi_rating_bar, this, true);

		// 主进度条
		RatingBar rationgTotal = (RatingBar) itemView.findViewById(R.id.rating_total)
				.findViewById(R.id.rating);
		View ratingDetailed = itemView.findViewById(R.id.rating_detail);

		rationgTotal.setOnRatingBarChangeListener(new RatingChangeListener(this, ratingDetailed));
	}

	public MultiRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

}
