/*
 * Runs package-action handling off the calling thread: the constructor stores the receiver, intent
 * and context, and run passes all three unchanged to the receiver's static handler.
 */
package com.syvodor.push.receiver;

import android.content.Context;
import android.content.Intent;

final class PackageActionThread extends Thread {
	
	private final Intent intent;
	private final Context context;
	final PackageActionsReceiver receiver;
	
	PackageActionThread(PackageActionsReceiver packageActionsReceiver, Intent intent, Context context) {
		super();
		receiver = packageActionsReceiver;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run() {
		PackageActionsReceiver.handlePackageAction(receiver, intent, context);
	}
	
}
