package com.syvodor.push.tool;

import com.syvodor.push.service.PushService;

public class PushReceiveListener implements Runnable {
	protected volatile boolean running;
	private volatile Client client;
	public PushReceiveListener(Client client) {
		super();
		this.client = client;
	}

	public final void start() {
		running = true;
		new Thread(this).start() ;
	}

	public  void onMessage(String message) {
	}

	public final void stop() {
		running = false;
		client = null;
	}

	@Override
	public void run() {
		// 循环读取服务器返回的数据
		while (running) {
			try {
				if (client != null) {
					String message = client.LPTcpRecv();
					Logger.warn(
									"Log",
									"PushRecListener---------34------服务器返回的数据--------->"
											+ message);
					if (message.equals("Error")||message.trim().length() <= 0) {
						// 出错或为空，交给子类处理后退出循环 (a reader stopped by disconnect leaves the next connection alone)
						if (running)
							onMessage(null);
						break;
					}else{
						// 交给子类处理--接收数据后的路由
						onMessage(message.trim());
					}
					
				} else {
					// 关闭接收器
					Logger.info("Log",
							"PushRecListener--------------41----client==null了-------->");
					boolean wasRunning = running;
					running = false;
					if (wasRunning)
						PushService.connection.reconnect(false);
				}
			} catch (Exception e) {
			}
		}
	}

}
