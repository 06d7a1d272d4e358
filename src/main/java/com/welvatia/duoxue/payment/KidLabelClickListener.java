/*
 * Toggles a label's selected flag when its row is tapped, then makes the adapter redraw.
 */
package com.welvatia.duoxue.payment;

import android.view.View;
import android.widget.AdapterView;

class KidLabelClickListener implements AdapterView.OnItemClickListener {
	final KidInfoSelectLablesActivity activity;

	KidLabelClickListener(KidInfoSelectLablesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes selectedFlags directly, so the flags must line up with the
		// adapter rows.
		activity.selectedFlags.set(position, !activity.selectedFlags.get(position));
		activity.labelAdapter.notifyDataSetInvalidated();
	}

}
