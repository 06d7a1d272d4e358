/*
 * Puts the text of a tapped search suggestion into the action bar's search box, then runs the
 * search button's click handling.
 */
package com.welvatia.duoxue.course;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final CourseSearchActivity owner;

	SearchResultItemClickListener(CourseSearchActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewUtils.setText((EditText) owner.actionBar.getCustomView()
				.findViewById(R.id.search_box),
				ViewUtils.getText(view, R.id.item));

		// This must come after the setText, because the click handler reads the keyword from the
		// search box.
		owner.searchClickListener.onClick(owner.actionBar.getCustomView()
				.findViewById(R.id.search_button));
	}

}
