package com.welvatia.duoxue.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The outer scroll view of a page whose tab strip scrolls up to the top. Once it cannot scroll
 * further down, the tabs are at the top and the inner lists and web views take the gestures.
 * After a release it polls the scroll position until it stops and then updates that state.
 */
public class OutScrollView extends ScrollView {
	static final int MSG_POLL = -9983761;

	int lastScrollY;
	Handler handler = new OutScrollHandler(this);
	private boolean tabTop;

	public OutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTabTop() {
		return tabTop;
	}

	void onScrollStopped() {
		tabTop = !canScrollVertically(1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		onScrollStopped();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			handler.sendMessageDelayed(handler.obtainMessage(MSG_POLL), 5L);
		}
		return super.onTouchEvent(ev);
	}
}
