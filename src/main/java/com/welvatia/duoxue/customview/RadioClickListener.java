package com.welvatia.duoxue.customview;

import android.view.View;
import android.view.View.OnClickListener;

import com.welvatia.duoxue.R;

/**
 * Selects option 1 or 2 of the group by the id of the tapped view.
 */
class RadioClickListener implements OnClickListener {
	final YxRadioGroup group;

	RadioClickListener(YxRadioGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		group.setSelectedIndex(v.getId() == R.id.select_1 ? 1 : 2);
	}
}
