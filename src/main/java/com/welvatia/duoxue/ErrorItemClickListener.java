/*
 * On a click in the error-type list, it flips the clicked entry and, if that entry ends up
 * selected, clears the rest, so a single type stays chosen, then redraws the dialog's list.
 */
package com.welvatia.duoxue;

import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.model.ReportErrorItem;

import java.util.ArrayList;

class ErrorItemClickListener implements AdapterView.OnItemClickListener {
	ErrorItemClickListener(ErrorReportDialog owner) {
		this.owner = owner;
	}

	final ErrorReportDialog owner;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<ReportErrorItem> list = owner.loadErrorList();
		boolean selected = list.get(position).isSelected();
		list.get(position).setSelected(!selected);
		for (int i = 0; i < list.size(); i++) {
			// For example, with item 1 selected, a click on item 3 selects 3 and clears 1; a
			// second click on 3 clears it and changes nothing else.
			if (list.get(position).isSelected() && i != position) {
				list.get(i).setSelected(false);
			}
		}
		owner.adapter.notifyDataSetInvalidated();
	}
}
