/*
 * Handles the assistant-service broadcast for values 1 and 2 with the same steps. It clears saved
 * service data and sends the push once while IS_SEND_PUSH is unset. Then it reconnects the static
 * connection, or creates one if none exists. The cases differ only when no connection exists:
 * value 1 always calls initConnection, while value 2 does so only when serviceAlive is true.
 */
package com.syvodor.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.PushUtil;
import com.syvodor.push.tool.PushUtil2;

final class AssistantServiceReceiver extends BroadcastReceiver {
	
	final PushService service;

	AssistantServiceReceiver(PushService pushService) {
		super();
		service = pushService;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(AppConstants.ASSISTANT_RECEIVER_SERVICE_INFO.equals(action)){
			
			Bundle bundle = intent.getExtras();
			// Any other value, including 0 when the extra is absent, is ignored.
			switch(bundle.getInt("value")){
				case 1:
					PushUtil.saveServiceData(context,(String)null,null);
					
					// The flag is set before the send, so later broadcasts skip it even while this
					// send is still running.
					if(!AppConstants.IS_SEND_PUSH){
						AppConstants.IS_SEND_PUSH = true;
						PushService.sendPush(service, PushUtil2.getMetaDataByKey(context, "appkey"));
					}
					if(PushService.connection != null){
						Logger.debug("Log", "PushService----188------发起重连--->");
						PushService.connection.reconnect(true);
					}else{
							service.initConnection();
					}
					
				
					break;
				case 2:
					PushUtil.saveServiceData(context,(String)null,null);
					
					
					if(!AppConstants.IS_SEND_PUSH){
						AppConstants.IS_SEND_PUSH = true;
						PushService.sendPush(service, PushUtil2.getMetaDataByKey(context, "appkey"));
					}
					if(PushService.connection != null){
						Logger.debug("Log", "PushService---204----发起重连----->");
						PushService.connection.reconnect(true);
					}else{
							// No connection is created from this path unless the service is
							// flagged alive.
							if(PushService.serviceAlive){
								service.initConnection();
							}
				
					
					}
				
					break;
			}
		}
	}

}
