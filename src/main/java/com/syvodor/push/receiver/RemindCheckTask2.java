/*
 * Asks the connect server whether the locally stored reminder should change, then saves the
 * updated reminder JSON and lets the receiver remind if it is due. The reply's result code picks
 * the path: "0" keeps the stored days, "1" replaces content, start, end and days from the reply,
 * and "-1" turns the reminder off. The three known codes set the shared
 * IS_SUCCESS_GET_REMIND_RESULT flag true. An empty, null or unparsable reply, or any exception,
 * sets it false.
 */
package com.syvodor.push.receiver;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.HttpClient;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.PushUtil;
import com.syvodor.push.tool.PushUtil2;

import org.json.JSONException;
import org.json.JSONObject;

final class RemindCheckTask2 implements Runnable {
	
	final CheckConnectRecevier receiver;

	RemindCheckTask2(CheckConnectRecevier checkConnectRecevier) {
		super();
		receiver = checkConnectRecevier;
	}

	@Override
	public final void run() {
		try {
			String appKey = PushUtil2.getMetaDataByKey(receiver.context, "appkey");
			// An empty app key skips the check and leaves the flag as it was.
			if(appKey.length() > 0){
			
				String url = AppConstants.getConnectServer()+"localini?k="+appKey;
				String response = new HttpClient().get(url);
				if(response != null){
					Logger.info("智能提醒", "CheckConnectRecevier----------299----HTTP请求结果--->"+response);
					if(response.length() > 0){
						try {
						 JSONObject obj = new JSONObject(response);
						 String resultCode = obj.getString("result");
						 
							// The stored reminder must hold openTime and a numeric days string. If
							// openTime is missing, the JSONException handler runs. A non-numeric
							// days reaches the outer handler. Both set the flag false.
							JSONObject orginObj = new JSONObject(PushUtil.getStringValue(receiver.context, AppConstants.OPEN_REMIND_MESSAGE_NAME));
							long openTime = orginObj.getLong("openTime");
							int days = Integer.parseInt(orginObj.getString("days"));
							long currentTime = System.currentTimeMillis();
							long spaceTime = currentTime - openTime;
							// Despite the name, this is in milliseconds: time since openTime minus
							// the reminder period. For example, opened 3 days ago with days "2"
							// gives 86,400,000, a positive value once the period has passed.
							long spaceDays = spaceTime - ((days) *  3600 * 24 * 1000L);
							Logger.info("智能提醒", "CheckConnectReceiver-----------345----->"+orginObj.toString());
							try {
								Logger.info("智能提醒", "CheckConnectReceiver-----346---上次开启时间------>"+PushUtil.formatTime(openTime));
								Logger.info("智能提醒", "CheckConnectReceiver-------347----现在时间---->"+PushUtil.formatTime(currentTime));
							} catch (Exception e) {
							}
							// Any other result code changes nothing and leaves the flag untouched.
							if(resultCode.equals("0")){
								//日期不需要改动
								AppConstants.IS_SUCCESS_GET_REMIND_RESULT = true;
								Logger.info("智能提醒", "CheckConnectReceiver--343->HTTP请求--日期不需要改动--->");
								receiver.remindIfDue(orginObj, spaceDays);
							}else if(resultCode.equals("1")){
								//日期有所改动
								AppConstants.IS_SUCCESS_GET_REMIND_RESULT = true;
								Logger.info("智能提醒", "CheckConnectReceiver--347->HTTP请求--日期有所改动--->");
								String c = obj.getString("c");
							    int d = obj.getInt("d");
							    int b = obj.getInt("b");
							     int e = obj.getInt("e");
							    
							    // Values are stored as strings, matching the parseInt read of days
							    // above.
							    orginObj.put("content", c+"");
								orginObj.put("startTime", b+"");
								orginObj.put("endTime",e+"");
								orginObj.put("days",d+"");
								orginObj.put("isOpen", true);
								//重新保存jsonString
								PushUtil.saveStringStore(receiver.context, AppConstants.OPEN_REMIND_MESSAGE_NAME, orginObj.toString());
								// Recomputed with the server's period so the due check uses the
								// new days; openTime stays as stored.
								spaceDays = spaceTime - ((d) *  3600 * 24 * 1000L);
								receiver.remindIfDue(orginObj, spaceDays);

							
							}else if(resultCode.equals("-1")){
								//-1->暂停提醒
								AppConstants.IS_SUCCESS_GET_REMIND_RESULT = true;
								Logger.info("智能提醒", "CheckConnectReceiver---350>HTTP请求--暂停智能提醒--->");
								// Only isOpen is changed and saved, and remindIfDue is not called
								// on this path.
								orginObj.put("isOpen", false);
								PushUtil.saveStringStore(receiver.context, AppConstants.OPEN_REMIND_MESSAGE_NAME, orginObj.toString());
							}
						} catch (JSONException e) {
							//结果数据转换出错
							AppConstants.IS_SUCCESS_GET_REMIND_RESULT = false;
							
						}
					}else{
						//服务器返回字符串长度为空
						AppConstants.IS_SUCCESS_GET_REMIND_RESULT = false;
					}
				}else{
					//没有成功返回服务器端的数据
					AppConstants.IS_SUCCESS_GET_REMIND_RESULT = false;
				}

			}
			
		} catch (Exception e) {
			//提醒检查出错
			AppConstants.IS_SUCCESS_GET_REMIND_RESULT = false;
			Logger.info("智能提醒", "RemindCheckTask2--->"+e);
		}

	}
	

}
