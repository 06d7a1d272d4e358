/*
 * Shows the app's channel code as an on-screen tip when the About Us view is long-pressed. It
 * returns false, so the long press is reported as not consumed.
 */
package com.welvatia.duoxue.my;

import android.view.View;

import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

class AboutUsLongClickListener implements View.OnLongClickListener {

	final AboutUsActivity activity;

	AboutUsLongClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		ViewUtils.showTips(v, CommonUtils.getChannelCode(activity)+"");
		return false;
	}

}
