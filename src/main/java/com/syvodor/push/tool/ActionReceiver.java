package com.syvodor.push.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvodor.push.bean.DownloadBean;
import com.syvodor.push.bean.DownloadBean2;
import com.syvodor.push.dialog.RichDownloadHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理推送相关广播的接收器
 * */
final class ActionReceiver extends BroadcastReceiver {
	final PushClient client;
	ActionReceiver(PushClient client){
		super();
		this.client = client;
	}
	public final void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("ACTION","PushClient----------914---->"+action);
		try{
			if (action.equals(AppConstants.getActionReconnect(context))) {
				if (client.reconnectAlarm != null) {
					client.reconnectAlarm.cancel(client.reconnectIntent);
					client.reconnectAlarm = null;
				}
				Logger.warn(
						"Log",
						"PushClient--------------429-----闹铃方式重连--->");
				AppConstants.IS_BARODCAST_RECCONNECTING = false;
				if (PushUtil2.NetworkDetector(context)) {// 网络可用
					new Thread(client.connectRunnable).start();
				}
			}  else if (AppConstants.getActionGpsUpload(context).equals(action)) {
				if (!PushUtil.isGpsUpdatedToday(client.service)) {
					// 今天没有上传过LBS值
					//判断是否上传中
					if(!AppConstants.UPLOADING_GPS_STATE){
						//网络连接
						if (PushUtil2.NetworkDetector(context)) {
							AppConstants.UPLOADING_GPS_STATE = true;
							// 上传GPS
							client.uploadLbsInfo(context);
						}else{
							if(AppConstants.isFirstRun){
								AppConstants.isFirstRun = false;
							}
							AppConstants.UPLOADING_GPS_STATE = false;
						}
					}
				}
				
			} else if (AppConstants.getActionLbsPushState(context).equals(
					action)) {
				//发送经纬度请求
				client.locationRequest();
			} else if (AppConstants.getActionLbsPushUpload(context).equals(
					action)) {
				
				Bundle b = intent.getExtras();
				client.longitude = b.getString("longitude");
				client.latitude = b.getString("latitude");
				client.locationType = b.getString("type");
				//网络通畅的情况下才上传
				if(!AppConstants.IS_UPLOAD_JINGWEIDU_STATE){//还没开始上传
					if (PushUtil2.NetworkDetector(context)) {
						AppConstants.IS_UPLOAD_JINGWEIDU_STATE = true;
						Logger.debug("上传经纬度", "PushClient------709-接收客户端数据-开始上传经纬度-->");
						client.uploadJingWeiDu();
					}else{
						Logger.warn("上传经纬度","PushClient--------709--网络不可用--->");
						AppConstants.IS_UPLOAD_JINGWEIDU_STATE = false;
					}
				}else{//正在上传中
					Logger.warn("上传经纬度", "PushClient--------708-----正在上传中-->");
				}
			} else if (AppConstants.getActionNotificationOpened(context)
					.equals(action)) {
				//记录用户点击的通知
				Bundle b = intent.getExtras();
				String d = b.getString(AppConstants.NOTIFICATION_FLAG_BUNDLE);
				Logger.debug("Log", "PushClient------309------------>用户点击了通知"+d);
				
				String str = PushUtil2.getMetaDataByKey(context, "appkey")
						+ "-" + PushUtil2.getIMEI(context) + ","
						+ d ;
				
				String result = PushUtil.getStringValue(context, AppConstants.SEND_OPEN_NOTIFICATION);
				if(result.length()==0){
					Logger.debug("Log", "PushClient--1----result=="+result+str);
					result = str;
					PushUtil.saveStringStore(context, AppConstants.SEND_OPEN_NOTIFICATION,result);
					//发送消息到服务器去
					client.sendOpenNotification();
				}else{
					result = result+";"+str;
					Logger.debug("Log", "PushClient--2----result=="+result);
					PushUtil.saveStringStore(context, AppConstants.SEND_OPEN_NOTIFICATION,result);
				}
			}else if(AppConstants.getActionHutuiCount(context).equals(action)){
				Logger.debug("Log", "PushClient----------1083----互推->");
				try{
					DownloadBean downBean = (DownloadBean) intent.getSerializableExtra("DownBean");
					String type = intent.getStringExtra("type");
					JSONObject jsonObj = PushUtil.buildEventJson(context, downBean, type);
					//从本地数据库取值
					String dataString = PushUtil.getStringValue(context, "HUTUI_DOWNLOAD_COUNT_NAME");
					Logger.debug("互推下载统计", type+"<---PushClient-------1052--本地数据库-->"+dataString);
					if(dataString==null||dataString.equals("null")||dataString.length()<=0){
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(jsonObj);
						Logger.debug("互推下载统计", "PushClient-------1064--下载统计-->"+jsonArray.toString());
						PushUtil.saveStringStore(context, "HUTUI_DOWNLOAD_COUNT_NAME",jsonArray.toString());
						if (!AppConstants.HUTUI_IS_UPLOAD) {
							AppConstants.HUTUI_IS_UPLOAD = true;
							client.HuTuiCount(jsonArray);
						}else{
							Logger.debug("互推统计","PushClient--------1115---正在上传-->");
						}
					}else{
						JSONArray jsonArray= new JSONArray(dataString);
						jsonArray.put(jsonObj);
						Logger.debug("互推下载统计", "PushClient-------1096--下载统计-->"+jsonArray.toString());
						PushUtil.saveStringStore(context, "HUTUI_DOWNLOAD_COUNT_NAME",jsonArray.toString());
						if (!AppConstants.HUTUI_IS_UPLOAD) {
							AppConstants.HUTUI_IS_UPLOAD = true;
							client.HuTuiCount(jsonArray);
						}else{
							Logger.debug("互推统计","PushClient--------1102---正在上传-->");
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else if(AppConstants.getActionHutuiCheckCount(context).equals(action)){
				//取消闹钟
				if(PushClient.hutuiAlarm!=null){
					client.stopHutuiAlarm();
				}
				//从本地数据库取值
				String dataString = PushUtil.getStringValue(context, "HUTUI_DOWNLOAD_COUNT_NAME");
				Logger.debug("互推下载统计", "PushClient-------1115--本地数据库-->"+dataString);
				if(dataString!=null&&dataString.length()>0){
					JSONArray jsonArray= new JSONArray(dataString);
					Logger.debug("互推下载统计", "PushClient-------1118--下载统计-->"+jsonArray.toString());
					PushUtil.saveStringStore(context, "HUTUI_DOWNLOAD_COUNT_NAME",jsonArray.toString());
					if (!AppConstants.HUTUI_IS_UPLOAD) {
						AppConstants.HUTUI_IS_UPLOAD = true;
						client.HuTuiCount(jsonArray);
					}else{
						Logger.debug("互推统计","PushClient------1128--正在上传-->");
					}
				}else{
					Logger.debug("互推下载统计","PushClient-------1124---数据库没有需要上传的值了");
				}
			}else if(AppConstants.getActionInstallSuccessAction(client.service).equals(action)){
				//app安装成功的接收器
				Logger.debug("Log", "PushClient------------1140------安装接收器---->");
				String packageName = intent.getStringExtra("INSTALL_SUCCESS_PACKAGENAME");
				if(AppConstants.downList!=null){
					Logger.debug("Log", "PushClient------------1143------安装接收器---->");
					for(int i=0;i<AppConstants.downList.size();i++){
						Logger.debug("Log", "PushClient------------1145------安装接收器---->"+AppConstants.downList.size());
						DownloadBean downBean= (DownloadBean) AppConstants.downList.get(i);
						String bean_packageName = downBean.getPackageName();
						Logger.debug("Log", packageName+"<----PushClient------------1148------安装接收器---->"+bean_packageName);
						if(bean_packageName.equals(packageName)){
							boolean handled = downBean.isHandled();
							Logger.debug("Log", downBean.getStatus()+"<----PushClient------------1151------安装接收器---->"+handled);
							if(!handled){
								try {
									downBean.setHandled(true);
									downBean.setDownloadTime(DateFormatter.format(System.currentTimeMillis()));
									AppConstants.downList.remove(i);
									AppConstants.downList.add(i, downBean);
									if(downBean.getStatus().equals("0")){
										Intent intentInstall = new Intent(AppConstants.getActionHutuiCount(context));
										intentInstall.putExtra("DownBean", downBean);
										intentInstall.putExtra("type", "1");
										context.sendBroadcast(intentInstall);
									}else if(downBean.getStatus().equals("1")){
										Intent intentInstall = new Intent(AppConstants.getActionHutuiCount(context));
										intentInstall.putExtra("DownBean", downBean);
										intentInstall.putExtra("type", "4");
										context.sendBroadcast(intentInstall);
									}
								}catch(Exception ex){
									
								}
							}
						}
					}
				}
			}else if(AppConstants.getActionActiveCount(client.service).equals(action)){
				try{
					DownloadBean downBean = (DownloadBean) intent.getSerializableExtra("DownBean");
					String type = intent.getStringExtra("type");
					JSONObject jsonObj = PushUtil.buildSimpleJson(downBean,type);
					//从本地数据库取值
					String dataString = PushUtil.getStringValue(context, "ACTIVE_COUNT_NAME");
					Logger.debug("活跃度统计", type+"<---PushClient-------1185--本地数据库-->"+dataString);
					if(dataString==null||dataString.equals("null")||dataString.length()<=10){
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(jsonObj);
						PushUtil.saveStringStore(context, "ACTIVE_COUNT_NAME",jsonArray.toString());
					}else{
						JSONArray jsonArray= new JSONArray(dataString);
						jsonArray.put(jsonObj);
						Logger.debug("活跃度统计", "PushClient-------1189--活跃度统计-->"+jsonArray.toString());
						PushUtil.saveStringStore(context, "ACTIVE_COUNT_NAME",jsonArray.toString());
						//多于1条了，上传前2条
						if(jsonArray.length()>1){
							if (!AppConstants.ACTIVE_COUNT_IS_UPLOAD) {
								AppConstants.ACTIVE_COUNT_IS_UPLOAD = true;
								JSONArray firstTwo = new JSONArray();
								for(int i=0;i<2;i++){
									firstTwo.put(jsonArray.get(i));
								}
								client.activeCount(firstTwo);
							}else{
								Logger.debug("活跃度统计","PushClient--------1197---正在上传-->");
							}
						}else{
							Logger.debug("活跃度统计","PushClient-----------1207---数据太少，等下上传----->");
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else if(AppConstants.getActionRemind(client.service).equals(action)){
				ConnectionHelper.remind(client.service);
			}else if(AppConstants.getActionSendOpenNotification(client.service).equals(action)){
				//用于处理闹钟动作来处理点击的通知的内容
				Logger.debug("Log", "PushClient------310------------>通过闹钟发送点击通知内容");
				client.sendOpenNotification();
			}else if(Intent.ACTION_SHUTDOWN.equals(action)){
				//关机了
				Logger.debug("卸载", "PushClient--------971------关机了--->");
				PushUtil.saveBoolean(context, AppConstants.IS_AUTOSTART_NAME, true);
			}else if(AppConstants.getActionRichDownloadComplete(context).equals(action)){
				Bundle b = intent.getExtras();
				DownloadBean2 bean = (DownloadBean2) b.getSerializable("bean");
				String status = bean.getStatus();
				Logger.debug("Log", "PushClient------------1052-->"+status);
				RichDownloadHandler richDown = new RichDownloadHandler(context, bean);
				if(status.equals("1")){
					richDown.startDownload();
				}else if(status.equals("2")){
					richDown.cancelDownload();
				}else if(status.equals("3")){
					richDown.cancelDownload();
				}
			}
		} catch (Exception e) {
		}
	}
	
}
