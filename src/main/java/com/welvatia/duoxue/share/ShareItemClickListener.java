/*
 * Handles a tap on a share grid item by passing the icon at that position to the popup's callback,
 * if one is set, and then closing the popup.
 */
package com.welvatia.duoxue.share;

import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.util.CommonUtils;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final SharePopupWindow popup;
	
	ShareItemClickListener(SharePopupWindow aPopup) {
		this.popup = aPopup;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CommonUtils.logd("share click item = " + position);
		if (popup.callback != null) {
			// The grid's positions match the shareIcons indexes because the adapter draws cell n
			// from shareIcons[n]. The caller therefore receives a drawable id, not the position.
			popup.callback.onItemClick(SharePopupWindow.shareIcons[position]);
		}
		popup.dismiss();
	}
	
}
