package com.welvatia.duoxue.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityListFragment fragment;

	ActivityItemClickListener(ActivityListFragment a) {
		fragment = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// header with 0 and footer has position > adapter.getcount()+1
		if (position < fragment.adapter.getCount() + 1 && position != 0) {
			Intent intent = new Intent(fragment.getActivity(), ActivityIntroductionActivity.class);
			intent.putExtra("EXTRA_DM_ACTIVITY_ID", "" + fragment.adapter.getDMActivity(position - 1).getActivityId());
			fragment.startActivity(intent);
		}
	}
}
