package com.welvatia.duoxue.customview;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The toggle row: unfolds the list to all items, or folds it back to three.
 */
class FoldButtonClickListener implements OnClickListener {
	final YxFoldableListView.FoldableListAdapter<?> adapter;

	FoldButtonClickListener(YxFoldableListView.FoldableListAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.folded = !adapter.folded;
		adapter.notifyDataSetChanged();
	}
}
