/*
 * Dispatches the main-service broadcast by its integer value. Values 1 and 2 replay a package's
 * held message into the connection, and 3, 5 and 6 pass alias and tag results on. For 1 and 2, the
 * message comes from the in-memory PNBean map when PNBean exists, otherwise from service data
 * stored under the package name. These branches call the static PushService.connection directly,
 * so it must already be set when such a broadcast arrives.
 */
package com.syvodor.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.PushUtil;

final class MainServiceReceiver extends BroadcastReceiver {
	
	final PushService service;

	MainServiceReceiver(PushService pushService) {
		super();
		service = pushService;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(AppConstants.MAIN_RECEIVER_SERVICE_INFO.equals(action)){
			Bundle bundle = intent.getExtras();
			// Values outside 1 to 6, including 0 from a missing extra, do nothing.
			switch(bundle.getInt("value")){
				case 1:
					String userId = bundle.getString("packageName");
					// With PNBean present, the map value is used as is; an absent entry passes
					// null on. Case 1 then removes the entry so it is not replayed.
					if(AppConstants.PNBean != null){
						String uid = AppConstants.PNBean.getMessageMap().get(userId);
						PushService.connection.handleMessage(uid);
						AppConstants.PNBean.getMessageMap().remove(userId);
						PushService.onPackageMessageHandled(service, context, userId);
						
						
					}else{
						// Without PNBean, handleMessage runs only if stored data exists, but the
						// package is still reported as handled.
						String serviceData = PushUtil.getServiceData(context,userId);
						if(serviceData != null){
							PushService.connection.handleMessage(serviceData);
						}
						PushService.onPackageMessageHandled(service,context,userId);
					}
					
					break;
				case 2:
					try {
						String userId2 = bundle.getString("packageName");
						if(AppConstants.PNBean != null){
							String uid = AppConstants.PNBean.getMessageMap().get(userId2);
							PushService.connection.handleMessage(uid);
							
							// Case 2 also sends the push with the message itself and keeps the map
							// entry. On the stored-data path, it reports the package as handled
							// only when data was found.
							PushService.sendPush(service, uid);
							PushService.onPackageMessageHandled(service, context, userId2);
							
							
						}else{
							String serviceData = PushUtil.getServiceData(context,userId2);
							if(serviceData != null){
								PushService.connection.handleMessage(serviceData);
								
								PushService.sendPush(service, serviceData);
								PushService.onPackageMessageHandled(service, context, userId2);
										
							}
							
						}
					} catch (Exception e) {
						// Only case 2 is guarded; its failures are logged and the broadcast ends
						// there.
						Log.e("MainServiceReceiver", "Failed to handle package message", e);
					}
					
					break;
				case 3:
					//别名设置
					String alias = bundle.getString("alias");
					PushService.connection.handleAliasResult(alias);
					break;
				case 4:
					bundle.getString("alias");
					break;
					
				case 5:
					String tags = bundle.getString("tags");
					PushService.connection.handleTagsResult(tags);
					break;
					
				case 6:
					
					String tags2 = bundle.getString("tags");
					PushService.connection.handleTagsChange(tags2);
					break;
			}
		}
	}

}
