/*
 * Waits 15 seconds after an alias request, then clears IS_SET_ALIAN_ING. If IS_SET_ALAIS_SUCCESS
 * has not been set by then, it resends the set-alias message over the static
 * PushService.connection.
 */
package com.syvodor.push.service;

import android.os.Bundle;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.PushUtil2;

final class AliasTimeoutTask implements Runnable {
	
	final PushService service;
	
	AliasTimeoutTask(PushService pushService) {
		super();
		service = pushService;
		
	}

	@Override
	public final void run() {
		try {
			// The sleep blocks the running thread. An interrupt skips the flag reset and the
			// resend and goes straight to the logged catch.
			Thread.sleep(15*1000);
			
			AppConstants.IS_SET_ALIAN_ING = false;
			if(AppConstants.IS_SET_ALAIS_SUCCESS){
				Logger.info("别名", "PushService----------643------收到别名设置成功的命令--->");
			}else{
				Logger.info("别名", "PushService----------645------没有收到别名设置成功的命令--->");
				//重新提交别名设置请求
				String appKey = PushUtil2.getMetaDataByKey(PushService.connection.getContext(), "appkey");
				Bundle bundle = new Bundle();
				bundle.putString("key", "MESSAGE_KEY_SETALIAS");
				bundle.putInt("value", 0);
				PushService.connection.sendMessage(bundle, appKey);
				// Set only after the resend call returns; a failing send leaves it unchanged.
				AppConstants.IS_ACCECT_ALAIS_ORDER = true;
			}
		} catch (Exception e) {
			Logger.info("别名", "PushService------重新提交别名设置请求失败--->" + e);
		}

	}
	
}
