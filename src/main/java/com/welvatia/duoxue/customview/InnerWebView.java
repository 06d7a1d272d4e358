package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * A web view inside an OutScrollView: while the parent's tabs are at the top it keeps the
 * gesture, until it cannot scroll further in the drag direction.
 */
public class InnerWebView extends WebView {
	public OutScrollView parentScrollView;
	private float lastY;

	public InnerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			lastY = handOver(this, parentScrollView, ev, lastY);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Lets the parent scroll (by allowing it to intercept) unless its tabs are at the top and
	 * the inner view can still scroll in the drag direction. Returns the new last Y.
	 */
	static float handOver(View inner, OutScrollView parent, MotionEvent ev, float lastY) {
		float y = ev.getY();
		boolean innerScrolls;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			innerScrolls = parent.isTabTop();
			break;
		case MotionEvent.ACTION_MOVE:
			innerScrolls = parent.isTabTop() && inner.canScrollVertically(y > lastY ? -1 : 1);
			break;
		default:
			innerScrolls = false;
		}
		parent.requestDisallowInterceptTouchEvent(innerScrolls);
		return y;
	}
}
