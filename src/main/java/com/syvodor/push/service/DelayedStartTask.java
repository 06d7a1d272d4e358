/*
 * Sleeps three seconds on the running thread, then calls startDelayed for the stored service; an
 * interrupted sleep is printed and the start still happens.
 */
package com.syvodor.push.service;

final class DelayedStartTask implements Runnable {
	
	final PushService service;

	DelayedStartTask(PushService pushService) {
		super();
		service = pushService;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		PushService.startDelayed(this.service);
	}
	
}
