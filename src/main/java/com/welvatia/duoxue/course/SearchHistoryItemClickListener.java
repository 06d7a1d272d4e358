/*
 * Handles taps in the search history list. A row of view type 1 clears the history from the
 * database, from AppState and from the adapter. A type 0 row copies its text into the search box
 * and runs a search as if the search button had been pressed.
 */
package com.welvatia.duoxue.course;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
	final CourseSearchActivity owner;

	SearchHistoryItemClickListener(CourseSearchActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 清空搜索历史
		if (owner.searchHistoryAdapter.getItemViewType(position) == 1) {
			// The database is cleared first, then an empty list is set in AppState and in the
			// adapter so that the screen matches.
			AppDatabase.getInstance(owner.getApplicationContext())
					.emptySearchHistory();
			ArrayList<String> emptyHistory = new ArrayList<String>();
			AppState.getInstance(owner).setSearchHistory(emptyHistory);
			owner.searchHistoryAdapter.setDatas(emptyHistory);
		} else if (owner.searchHistoryAdapter.getItemViewType(position) == 0) {
			ViewUtils.setText((EditText) owner.actionBar.getCustomView()
					.findViewById(R.id.search_box), ViewUtils.getText(view,
					R.id.text));
			// Going through searchClickListener means the tapped entry is added to the history
			// again before the course list opens.
			owner.searchClickListener.onClick(owner.actionBar.getCustomView()
					.findViewById(R.id.search_button));
		}
	}
}
