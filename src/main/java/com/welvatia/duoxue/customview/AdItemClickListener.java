package com.welvatia.duoxue.customview;

import android.view.View;
import android.view.View.OnClickListener;

import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.navigation.PushRouter;

/**
 * Opens a home page ad item the way a push message with the same content would.
 */
class AdItemClickListener implements OnClickListener {
	final AdItem item;

	AdItemClickListener(AdItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		PushRouter.pushActivity(v.getContext(), PushRouter.AdDTS2Custom(item));
	}
}
