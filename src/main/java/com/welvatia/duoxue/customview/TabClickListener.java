package com.welvatia.duoxue.customview;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Selects the tab that was tapped.
 */
class TabClickListener implements OnClickListener {
	final YxTabHost owner;

	TabClickListener(YxTabHost owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setTab(owner.tabViews.indexOf(v));
	}
}
