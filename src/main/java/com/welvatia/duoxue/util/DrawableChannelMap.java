/*
 * Maps the five share-icon drawable ids to their Umeng SHARE_MEDIA channels; the instance
 * initializer fills it each time one is constructed.
 */
package com.welvatia.duoxue.util;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welvatia.duoxue.R;

import java.util.HashMap;

final class DrawableChannelMap extends HashMap<Integer, SHARE_MEDIA> {
	{
		put(R.drawable.t_wxhy,SHARE_MEDIA.WEIXIN);
		put(R.drawable.t_pyq,SHARE_MEDIA.WEIXIN_CIRCLE);
		put(R.drawable.t_qq,SHARE_MEDIA.QQ);
		put(R.drawable.t_qzone,SHARE_MEDIA.QZONE);
		put(R.drawable.t_weibo,SHARE_MEDIA.SINA);
	}
}
