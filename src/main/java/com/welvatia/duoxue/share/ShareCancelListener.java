/*
 * Closes the share popup when its cancel view is tapped.
 */
package com.welvatia.duoxue.share;

import android.view.View;

class ShareCancelListener implements View.OnClickListener {
	final SharePopupWindow popup;
	
	ShareCancelListener(SharePopupWindow aPopup) {
		this.popup = aPopup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
