package com.syvodor.push.tool;

import android.os.Bundle;

import com.syvodor.push.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

final class PushMessageListener extends PushReceiveListener {
  final PushClient client;
	public PushMessageListener(PushClient client, Client tcpClient) {
		super(tcpClient);
		this.client = client;
	}

	/**
	 * 判断是不是单条信息
	 */
	private boolean isSingleMessage(String str) {
		boolean isSingle = false;
		try {
			int startNum = str.indexOf(this.client.startTag);
			int i = str.indexOf(this.client.startTag, startNum);
			if (i == -1) {
				isSingle = true;
			}
		} catch (Exception e) {
			isSingle = false;
		}

		return isSingle;
	}

	/**
	 * 分割2个以上的信息
	 * 
	 * @param str
	 */
	private List splitMessages(String str) {
		List<String> list = new ArrayList<String>();
		int startIndex = 0;
		while (true) {
			int i = str.indexOf(this.client.startTag, startIndex);
			if (i != -1) {
				int j = str.indexOf(this.client.endTag, i);
				String s = str.substring(i,  this.client.endTag.length()
						+ j);
				startIndex = j;
				list.add(s);
			} else {
				return list;
			}
		}
	}
	/**
	 *  判断有没有返回数据
	 */
	private boolean handleEmptyResponse(String message){
		boolean returnValue = true;
		
		if(message==null||message.trim().length()<=0||message.equals("null")){
			// 如果消息为空，说明TCP通道出现异常
			try {
				Logger.warn("Log", "PushClient-----------518------服务端返回null了---->"+message);
				this.client.stopGpsAlarm();
				this.client.stopAllDownloadTasks();
				this.client.stopLbsAlarm();
				PushUtil.recordLoginAttempt(this.client.service);
				
				if (this.client.client != null) {
					Logger.warn("Log", "socket通道关闭----------client = null--------->");
					this.client.client.LPTcpCloseConnect();
					//通道关闭的时候，client为null
					this.client.client = null;
				}
				//停止闹钟重连
				this.client.closeAlarm();
				this.client.closeMessageReader();
				if (this.client.isRunning) {
					try {
						Bundle bundle = new Bundle();
						bundle.putString("key",
								"MESSAGE_KEY_LGOUT");
						bundle.putInt("value",
								1);
						this.client.sendBroadcastMessage(bundle,
								PushUtil2.getMetaDataByKey(this.client.service, "appkey"));
					} catch (Exception e) {

					}
					//退出登录，清除登录列表记录
					this.client.appKeys.clear();
				}
			} catch (Exception e) {
			}
		}else{
			returnValue = false;
		}
		return returnValue;
	}

	@Override
	public final void onMessage(String message) {
		try {
			//处理是否发送为空的情况
			boolean isEmpty = handleEmptyResponse(message);
			if(!isEmpty){
				if (!message.endsWith(this.client.endTag)) {
					// 没有组完包
					this.client.buffer.append(message);
					message = this.client.waitState;
				} else {
					if (!message.startsWith(this.client.startTag)) {
						// 后续的包-->拼接
						this.client.buffer.append(message);
						// 拼接完成
						message = this.client.buffer.toString();
						// 清空buffer
						this.client.buffer = new StringBuffer();
					}
				}
				// 等待后续组包
				if (this.client.waitState.equals(message)) {
				} else {
					List<String> list = new ArrayList<String>();
					if (!isSingleMessage(message)) {
						Logger.info("Log", "PushClient-------620------->");
						list = splitMessages(message);
					} else {
						Logger.info("Log", "PushClient-------624------->");
						list.add(message);
					}
					Logger.info("Log", "PushClient---------------627------------>"+list.size());
					for (int i = 0; i < list.size(); i++) {
						

						// 解析数据
						MessageBean bean = MessageParser.parse(list.get(i));
						if (bean != null && bean.getContent() != null) {
							// 交给MessageHandler分发
							try{
								new MessageHandler(bean, this.client, this.client.service);
							}catch(Exception e){
							}
						}

					}
				}
			}
		} catch (Exception e) {
			Logger.warn("Log", "PushClient-----------onMessage------处理消息异常---->" + e);
			// 丢弃未完成的组包，避免影响后续消息
			this.client.buffer = new StringBuffer();
		}
	}

}
