/*
 * Handles clicks in the first column of a TwoColumnListView. Row 0 is reported to the callback at
 * once, together with the current second index. Any other row fills the second list with that
 * row's sub items and highlights the clicked row.
 */
package com.welvatia.duoxue.customview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatia.duoxue.R;

import java.util.ArrayList;

class FirstColumnClickListener implements AdapterView.OnItemClickListener{
	
	final TwoColumnListView owner;
	
	FirstColumnClickListener(TwoColumnListView owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		if (position < 0) return;
		owner.firstIndex = position;
		if (position == 0) {
			if (owner.callback != null)
				owner.callback.selected(owner.firstIndex, owner.secondIndex);
		} else {
			ListView list2 = (ListView) owner.findViewById(R.id.list2);
			// The remembered sub item is preselected only when this is the remembered first-column
			// row; otherwise -1 leaves no item checked.
			int secondClickedIndex = owner.selectedIndex == position ? owner.selectedSubIndex : -1;
			TwoColumnListView.SecondColumnAdapter secondColumnAdapter = owner.new SecondColumnAdapter((ArrayList) owner.secondColumns.get(position), secondClickedIndex);
			list2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list2.setAdapter(secondColumnAdapter);
			list2.setOnItemClickListener(owner.secondClickListener);
			// Scrolls so the remembered sub item sits three rows down: index 7 selects row 4, and
			// indexes below 3 start at the top.
			list2.setSelection(owner.selectedSubIndex < 3 ? 0 : owner.selectedSubIndex - 3);
			secondColumnAdapter.notifyDataSetChanged();
			owner.adapter.setSelectedIndex(owner.firstIndex);
			owner.adapter.notifyDataSetInvalidated();
		}
	}
}
