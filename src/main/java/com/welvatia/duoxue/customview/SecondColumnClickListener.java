/*
 * Records the clicked second-column row in the TwoColumnListView and reports both the first and
 * second indexes to its callback, if one is set.
 */
package com.welvatia.duoxue.customview;

import android.view.View;
import android.widget.AdapterView;

class SecondColumnClickListener implements AdapterView.OnItemClickListener{
	final TwoColumnListView owner;
	
	SecondColumnClickListener(TwoColumnListView owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.secondIndex = position;
		if (owner.callback != null)
			owner.callback.selected(owner.firstIndex, owner.secondIndex);
	}
}
