/*
 * Fetches the given URL on its own thread. When the reply parses as a positive integer, it writes
 * that reply to remark.temp through the service.
 */
package com.syvodor.push.service;

import com.syvodor.push.tool.HttpClient;
import com.syvodor.push.tool.LogFileWriter;

final class RemarkSaveThread extends Thread {
	
	private final String url;
	final PushService service;

	RemarkSaveThread(PushService pushService, String string) {
		super();
		service = pushService;
		url = string;
	}

	@Override
	public void run() {
		
		String result = new HttpClient().get(url);
			try {
				// A null, non-numeric, zero or negative reply writes nothing; the parse error is
				// swallowed silently.
				if(Integer.parseInt(result) > 0){
					new LogFileWriter(service, "remark.temp", false).write(result);
				}
			} catch (Exception e) {
			}
		
	}
}
