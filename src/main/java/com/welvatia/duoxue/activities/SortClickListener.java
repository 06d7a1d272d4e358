package com.welvatia.duoxue.activities;

import android.view.View;

import com.welvatia.duoxue.R;

class SortClickListener implements View.OnClickListener {
	final ActivityListFragment fragment;

	SortClickListener(ActivityListFragment a) {
		fragment = a;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sort_by_latest:
		case R.id.sort_by_hot:
		case R.id.sort_by_near:
            fragment.selectSort(view.getId());
			break;
		}
	}
}
