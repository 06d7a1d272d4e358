/*
 * Waits 15 seconds after a tag request, then clears IS_SET_TAGS_ING. Unless IS_SET_TAGS_SUCCESS
 * was set during the wait, it resends the set-tags message over the static PushService.connection.
 */
package com.syvodor.push.service;

import android.os.Bundle;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.PushUtil2;

final class TagsTimeoutTask implements Runnable {

	final PushService service;

	TagsTimeoutTask(PushService pushService) {
		super();
		service = pushService;
	}

	@Override
	public final void run() {
		try {
			// The app key is read before the sleep, but sendMessage still uses the connection as
			// it is after the wait.
			String appKey = PushUtil2.getMetaDataByKey(PushService.connection.getContext(), "appkey");
			
			Thread.sleep(15*1000);
			AppConstants.IS_SET_TAGS_ING = false;
						if(AppConstants.IS_SET_TAGS_SUCCESS){
							Logger.info("设置标签", "PushService---------668------收到设置标签成功的指令----->");
						}else{
							Logger.info("设置标签", "PushService---------671------没有收到设置标签成功的指令----->");
							//重新提交设置标签请求
							Bundle bundle = new Bundle();
							bundle.putString("key", "MESSAGE_KEY_SETTAGS");
							bundle.putInt("value", 0);
							PushService.connection.sendMessage(bundle, appKey);
							AppConstants.IS_ACCPET_TAGS_ORDER = true;
						}
		} catch (Exception e) {
			// The catch also clears the in-progress flag, so an interrupted sleep or a failed
			// resend does not leave it set.
			AppConstants.IS_SET_TAGS_ING = false;	
			Logger.info("设置标签", "PushService------重新提交设置标签请求失败--->" + e);
		}
	

	}

}
