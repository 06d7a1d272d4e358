/*
 * Detects a leftward swipe on the guide screen and calls goHome. Touch coordinates are kept in the
 * activity's downX/downY/upX/upY fields, and a local flag allows only one goHome per gesture.
 */
package com.welvatia.duoxue;

import android.view.MotionEvent;
import android.view.View;

class GuidingTouchListener implements View.OnTouchListener {
	final GuidingActivity activity;
	private boolean homeStarted;

	GuidingTouchListener(GuidingActivity guidingactivity) {
		activity = guidingactivity;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		// The action values are raw constants: 0 is ACTION_DOWN and 2 is ACTION_MOVE. Other
		// actions are ignored.
		switch (motionevent.getAction()) {
		case 0:
            activity.downX = motionevent.getX();
            activity.downY = motionevent.getY();
            // Each new press clears the flag, so a later swipe can trigger again.
            homeStarted = false;
            com.welvatia.duoxue.util.CommonUtils.logd((new StringBuilder()).append("move down lastX = ").append(activity.downX).append(", lastY = ").append(activity.downY).append(", nowX = ").append(activity.upX).append(", nowY = ").append(activity.upY).toString());
            break;
		case 2:
			com.welvatia.duoxue.util.CommonUtils.logd((new StringBuilder()).append("move start lastX = ").append(activity.downX).append(", lastY = ").append(activity.downY).append(", nowX = ").append(activity.upX).append(", nowY = ").append(activity.upY).toString());
			// The last position is overwritten on every move, so the test compares the press point
			// with the newest point.
			activity.upX = motionevent.getX();
			activity.upY = motionevent.getY();
			// 向左滑动且水平位移大于垂直位移
			if (!homeStarted && activity.downX > activity.upX + 50F
					&& activity.downX - activity.upX > Math.abs(activity.upY - activity.downY))
			{
				String s = (new StringBuilder()).append("start lastX = ").append(activity.downX).append(", lastY = ").append(activity.downY).append(", nowX = ").append(activity.upX).append(", nowY = ").append(activity.upY).toString();
				com.welvatia.duoxue.util.CommonUtils.logd(s);
				// This fires only once per gesture.
				homeStarted = true;
				activity.goHome(view);
			}
            break;
		}
		// The listener returns false, so it does not consume the event and the view's own touch
		// handling still runs.
		return false;
	}
}
