/*
 * Posts the receiver's postParams to the single-upload URL on whatever thread runs this task, and
 * logs the server's reply.
 */
package com.syvodor.push.receiver;

import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.HttpClient;
import com.syvodor.push.tool.Logger;

final class PackageUploadTask implements Runnable {
	
	final PackageActionsReceiver receiver;
	
	PackageUploadTask(PackageActionsReceiver packageActionsReceiver) {
		super();
		receiver = packageActionsReceiver;
	}

	@Override
	public void run() {
		// postParams is read when run executes, not when the task is built, so any later change to
		// that field is what gets sent.
		Logger.info("Log", "<----PackageActionRecevier---------108------->"+HttpClient.post(AppConstants.UPLOAD_SINGLE_URL, receiver.postParams));
	}
	
}
