/*
 * Highlights the tapped score row in the satisfaction list and remembers its position. All other
 * visible rows have their indicator hidden and their text deselected. The clicked row gets a
 * visible indicator and selected text.
 */
package com.welvatia.duoxue.my;

import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.R;

class NpsItemClickListener implements AdapterView.OnItemClickListener {

	final SatisficationEstimationActivity activity;

	NpsItemClickListener(SatisficationEstimationActivity satisficationEstimationActivity) {
		activity = satisficationEstimationActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View container,
			int position, long id) {
		// mark the style of clicked view
		int index = position - parent.getFirstVisiblePosition();
		// Only child views that are currently visible are visited. The child index is the adapter
		// position minus the first visible position, e.g. position 7 with first visible 5 gives
		// child 2.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (i != index) {
				activity.listView.getChildAt(i)
						.findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
				activity.listView.getChildAt(i).findViewById(R.id.text)
						.setSelected(false);
			}
		}
		activity.listView.getChildAt(index)
				.findViewById(R.id.text).setSelected(true);
		activity.listView.getChildAt(index)
				.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
		// Stores the adapter position, not the child index, because NpsSubmitTask turns this value
		// into the score.
		activity.selectedIndex = position;
	}

}
