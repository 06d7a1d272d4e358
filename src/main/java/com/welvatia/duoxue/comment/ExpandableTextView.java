/*
 * A TextView that starts collapsed to three lines and registers an ExpandToggleListener as its
 * click handler. setExpandable(false) removes that handler, which fixes the text at its current
 * line limit.
 */
package com.welvatia.duoxue.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可伸展的 ExpandableTextView
 */
public class ExpandableTextView extends TextView {

	boolean expanded = false;
	boolean expandable = true;

	int expandedMaxLines = 2000;
	int collapsedMaxLines = 3;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reset();
		setOnClickListener(clickListener);
	}

	public void reset() {
		expanded = false;
		// expanded was set to false just above, so this always applies collapsedMaxLines, which is
		// 3.
		this.setMaxLines(expanded ? expandedMaxLines : collapsedMaxLines);
	}

	private OnClickListener clickListener = new ExpandToggleListener(this);

	public void setExpandable(boolean isExpandable) {
		expandable = isExpandable;
		if (expandable) {
			setOnClickListener(clickListener);
		} else {
			setOnClickListener(null);
		}
	}
}
