/*
 * Builds an alias URL on the connect server from the stored user id, the alias and the app key. It
 * sends the request on the running thread and hands the raw reply with resultKey to the service's
 * onAliasReply.
 */
package com.syvodor.push.service;

import com.syvodor.push.tool.HttpClient;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil;
import com.syvodor.push.tool.PushUtil2;

final class SetAliasTask implements Runnable {
	
	final PushService service;

	private final String alias;
	private final String resultKey;

	SetAliasTask(PushService pushService, String alias, String resultKey) {
		super();
		service = pushService;
		this.alias = alias;
		this.resultKey = resultKey;
	}

	@Override
	public final void run() {
		// Both lookups go through the static connection, so a null connection throws out of run
		// uncaught.
		String userId = PushUtil.getString2(PushService.connection.getContext(), "USERID_MESSAGE");
		String appKey = PushUtil2.getMetaDataByKey(PushService.connection.getContext(), "appkey");
		// If either value fails isValidString, nothing is sent and onAliasReply is never called
		// for this request.
		if(PushUtil.isValidString(userId) && PushUtil.isValidString(appKey)){
			String url = AppConstants.getConnectServer() + "alias?id="+userId+"&a="+alias+"&k="+appKey;
			Logger.info("Log", "PushService---------779------>"+url);
			String response = new HttpClient().get(url);
			service.onAliasReply(response, resultKey);
			
		}

	}

}
