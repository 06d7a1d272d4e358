/*
 * When the loading thread's message arrives, opens the target intent and closes the loading screen
 * without a transition animation.
 */
package com.welvatia.duoxue;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler{
	
	final PageLoading loading;
	
	LoadingHandler(PageLoading loading){
		this.loading	= loading;
	}
	
	@Override
	public void handleMessage(Message message) {
		loading.startActivity(loading.launchIntent);
		loading.finish();
		loading.overridePendingTransition(0, 0);
	}
}
