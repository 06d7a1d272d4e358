package com.syvodor.push.tool;

/**
 * 15秒后检查活跃度统计是否上传成功
 * */
final class ActiveCountTask implements Runnable{
	final PushClient client;
	ActiveCountTask(PushClient client){
		this.client = client;
	}
	public final void run() {
		try {
			Thread.sleep(15000);
		} catch (InterruptedException e) {
		}
		AppConstants.ACTIVE_COUNT_IS_UPLOAD = false;
		if(AppConstants.ACTIVE_COUNT_IS_UPLOAD_SUCCESS){
			Logger.debug("活跃统计","PushClient--------1296---上传成功，准备移除完成的数据--->");
			//如果正确发送成功了，那么就移除
			client.removeActiveSendSuccess();
		}else{
			Logger.debug("活跃统计","PushClient--------1406---上传失败--->");
		}
	}


}
