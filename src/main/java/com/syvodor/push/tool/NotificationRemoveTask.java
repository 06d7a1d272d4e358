package com.syvodor.push.tool;

/**
 * 8秒后检查点击通知是否发送成功，成功则从本地记录中移除
 * */
final class NotificationRemoveTask implements Runnable {
	final PushClient client;
	NotificationRemoveTask(PushClient client){
		this.client = client;
	}
	public final void run() {
		Logger.info("Log", "8秒后执行的线程开始 执行,用于判断是否返回成功");
		try {
			try {
				Thread.sleep(8000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(AppConstants.IS_sendOpenNotification_SUCCEED){//发送成功了
				Logger.warn("Log", "removeNotification()---删除发送成功的通知---->");
				String result = PushUtil.getStringValue(client.service, AppConstants.SEND_OPEN_NOTIFICATION);
				if(result.length()>0){//存储的有点击通知
					if(result.indexOf(";")==-1){//只有一条
						//清除成功
						PushUtil.saveStringStore(client.service, AppConstants.SEND_OPEN_NOTIFICATION,"");
					}else if(result.indexOf(";")>0){//有多条
						String[] arrays = result.split(";");
						String new_result = result;
						for(int i=1;i<arrays.length;i++){
							if(i==1){
								new_result =arrays[i];
							}else{
								new_result = new_result+";"+arrays[i];
							}
						}
						PushUtil.saveStringStore(client.service, AppConstants.SEND_OPEN_NOTIFICATION,new_result);
						//再继续发
						client.sendOpenNotification();
					}
				}else{
					Logger.warn("Log", "removeNotification()---没有需要删除的通知---->");
				}
			}else{
				//继续发
				client.startOpenNotifyAlarm(
						client.service);
			}
			
			AppConstants.IS_sendOpenNotification_SUCCEED = false;
		} catch (Exception e) {
		}
	}
}
