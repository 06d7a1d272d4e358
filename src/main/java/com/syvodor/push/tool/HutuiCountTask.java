package com.syvodor.push.tool;

 final class HutuiCountTask implements Runnable{
	final PushClient client;
	HutuiCountTask(PushClient client){
		this.client = client;
	}
	public final void run() {
		try {
			Thread.sleep(15000);
		} catch (InterruptedException e) {
		}
		if(AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS){
			Logger.debug("Log","PushClient--------1296---上传成功，准备移除完成的数据--->");
			//如果正确发送成功了，那么就移除
			client.removeHutuiSendSuccess();
		}else{
			Logger.debug("Log","PushClient--------1299---上传失败，准备开启闹钟广播--->");
			//失败的话，没有闹钟就开启闹钟上传
			AppConstants.HUTUI_IS_UPLOAD = false;
			if(client.hutuiAlarm==null){
				Logger.debug("Log","PushClient--------1303---上传失败，开启闹钟广播--->");
				client.HuTuiCountAlarm();
			}
		}
	}
 }
