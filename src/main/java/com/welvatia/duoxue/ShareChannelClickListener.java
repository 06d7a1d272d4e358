/*
 * Share popup item callback. It shares the activity's tag data through the channel mapped to the
 * tapped position.
 */
package com.welvatia.duoxue;

import com.umeng.socialize.controller.UMSocialService;
import com.welvatia.duoxue.util.ShareHelper;
import com.welvatia.duoxue.util.ViewUtils;

class ShareChannelClickListener implements com.welvatia.duoxue.share.SharePopupWindow.ItemClickCallback {//分享监听
	final BaseActionBarActivity activity;

	ShareChannelClickListener(
			BaseActionBarActivity baseactionbaractivity) {
		activity = baseactionbaractivity;
	}

	public void onItemClick(int position) {
		// Nothing is shared when tagData is null or tagName is empty.
		if (activity.tagData != null
				&& !ViewUtils.isEmpty(activity.tagName)) {
			UMSocialService umsocialservice = ShareHelper.initShareController(
					activity, activity.tagName, activity.tagData,
					position);
			// drawableToChannel returns null when no channel maps to the position; then nothing is
			// posted.
			if (ShareHelper.drawableToChannel(position) != null)//该位置有对应的分享渠道
				umsocialservice.postShare(activity,
						ShareHelper.drawableToChannel(position),
						new SharePostListener(this));
		}
	}
}
