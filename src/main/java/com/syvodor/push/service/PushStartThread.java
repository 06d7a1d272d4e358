/*
 * Thread whose run calls PushService.startPush with the stored service.
 */
package com.syvodor.push.service;

final class PushStartThread extends Thread {
	
	final PushService service;

	PushStartThread(PushService pushService) {
		super();
		service = pushService;
	}

	@Override
	public void run() {
		PushService.startPush(this.service);
	}
}
