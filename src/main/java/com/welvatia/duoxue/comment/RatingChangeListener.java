/*
 * Rating-bar listener that makes the target view visible on the first rating change. It never
 * hides the view again and ignores the rating value.
 */
package com.welvatia.duoxue.comment;

import android.view.View;
import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	final MultiRatingBar ratingBar;
	final View target;

	RatingChangeListener(MultiRatingBar multiRatingBar, View view) {
		ratingBar = multiRatingBar;
		target = view;
	}

	public void onRatingChanged(RatingBar ratingbar, float f, boolean flag) {
		if (target.getVisibility() != View.VISIBLE) {
			target.setVisibility(View.VISIBLE);
		}
	}
}
