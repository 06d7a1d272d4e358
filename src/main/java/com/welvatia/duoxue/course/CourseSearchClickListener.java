/*
 * Handles the search and clear buttons of the course search screen. A search reads the keyword
 * from the action bar's search box and stores a non-empty keyword both in the in-memory history
 * and in the database. It then opens CourseListActivity with that keyword.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.util.ViewUtils;

class CourseSearchClickListener implements View.OnClickListener {
	final CourseSearchActivity owner;

	CourseSearchClickListener(CourseSearchActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			String key = ViewUtils.getEditText(owner.actionBar.getCustomView(),
					R.id.search_box);
			Intent intent = new Intent(owner.getApplicationContext(),
					CourseListActivity.class);
			intent.putExtra("EXTRA_SEARCH_KEY_WORDS", key);
			// An empty keyword still opens the course list but is kept out of both histories.
			if (!ViewUtils.isEmpty(key)) {
				AppState.getInstance(owner).addSearchHistoryItem(key);
				// Redraws the history list after the in-memory add, so the new entry appears at
				// once.
				owner.searchHistoryAdapter.notifyDataSetChanged();
				// 插入数据库
				AppDatabase.getInstance(owner.getApplicationContext())
						.insertSearchHistory(key);
			}
			ViewUtils.LoadingActivity(owner, intent);
			break;
		case R.id.button_clear:
			owner.searchBox.setText("");
			break;
		}
	}

}
