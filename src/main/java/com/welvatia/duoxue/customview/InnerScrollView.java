package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view inside an OutScrollView: while the parent's tabs are at the top it keeps the
 * gesture, until it cannot scroll further in the drag direction.
 */
public class InnerScrollView extends ScrollView {
	public OutScrollView parentScrollView;
	private float lastY;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			lastY = InnerWebView.handOver(this, parentScrollView, ev, lastY);
		}
		return super.onTouchEvent(ev);
	}
}
