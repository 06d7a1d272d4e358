/*
 * Negative button of the update notice dialog; it only dismisses the dialog, so nothing is
 * downloaded.
 */
package com.welvatia.duoxue.update;

import android.content.DialogInterface;

class RemindLaterListener implements DialogInterface.OnClickListener{
	
	final UpdateDialog dialog;
	
	RemindLaterListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
