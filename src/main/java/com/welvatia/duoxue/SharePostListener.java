/*
 * Logs the start and completion of a share post. It keeps the click listener that created it.
 */
package com.welvatia.duoxue;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener {
	final ShareChannelClickListener shareListener;

	SharePostListener(ShareChannelClickListener sharechannelclicklistener) {
		shareListener = sharechannelclicklistener;
	}

	@Override
	public void onComplete(SHARE_MEDIA share_media, int status, SocializeEntity socializeentity) {
		// The log line includes the share media and the returned entity.
		com.welvatia.duoxue.util.CommonUtils.logd((new StringBuilder()).append("postShare onComplete ").append(share_media).append(",arg1,").append(socializeentity).toString());
	}

	@Override
	public void onStart() {
		com.welvatia.duoxue.util.CommonUtils.logd("postShare onStart");

	}
}
