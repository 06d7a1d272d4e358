/*
 * Sends the owner dialog's chosen error type when its submit view is clicked.
 */
package com.welvatia.duoxue;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	SubmitClickListener(ErrorReportDialog owner) {
		this.owner = owner;
	}

	final ErrorReportDialog owner;

	@Override
	public void onClick(View v) {
		owner.submitReport();
	}
}
