/*
 * Touch listener that closes the course-category popup on any touch of the view it is attached to,
 * while the popup is showing.
 */
package com.welvatia.duoxue.payment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 弹出课程类别列表时，触摸页面其他部分，需要消失弹出层
 */
class PopupDismissTouchListener implements View.OnTouchListener {
	final KidInfoSelectCoursesActivity activity;

	PopupDismissTouchListener(KidInfoSelectCoursesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 弹出层显示时，使其消失
		if (activity.popupWindow != null
				&& activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
			// Clearing the reference makes later touches skip the check. Returning false lets the
			// touch still reach the view's normal handling.
			activity.popupWindow = null;
		}
		return false;
	}
}
