/*
 * Sends the tag string to the connect server's tag endpoint along with the stored user id and app
 * key. It then passes the raw reply and resultKey to the service's onTagsReply.
 */
package com.syvodor.push.service;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.HttpClient;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.PushUtil;
import com.syvodor.push.tool.PushUtil2;

final class SetTagTask implements Runnable {
	
	final PushService service;
	private final String tags;
	private final String resultKey;

	SetTagTask(PushService pushService, String tags, String resultKey) {
		super();
		service = pushService;
		this.tags = tags;
		this.resultKey = resultKey;
	}

	@Override
	public final void run() {
		Logger.debug("Log", "PushService-----------630---->");
		String userId = "";
		String appKey = "";
		
		// The lookups are guarded: a failure, such as a null connection, is printed and the
		// empty-string defaults remain.
		try {
			userId = PushUtil.getString2(PushService.connection.getContext(), "USERID_MESSAGE");
			appKey = PushUtil2.getMetaDataByKey(PushService.connection.getContext(), "appkey");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug("Log", "PushService-----------634---->"+userId);
		// If the lookups failed or gave invalid values, no request is made and onTagsReply is not
		// called.
		if(PushUtil.isValidString(userId) && PushUtil.isValidString(appKey)){
			String url = AppConstants.getConnectServer() + "tag?id="+userId+"&t="+tags+"&k="+appKey;
			Logger.debug("Log", "PushService-----------638---->"+url);
			String response = new HttpClient().get(url);
			Logger.debug("Log", "PushService-----------640---->"+response);
			service.onTagsReply(response, resultKey);
			
		}

	}

}
