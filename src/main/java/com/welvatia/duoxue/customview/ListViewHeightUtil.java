/*
 * Sets a ListView's height to the sum of all its rows' natural heights plus the dividers between
 * them, so the list shows every row without scrolling. The list must already have layout params.
 */
package com.welvatia.duoxue.customview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightUtil {
	
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
				
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three 40 px rows with 2 px dividers give 120 + 2 × 2 = 124. An empty adapter
		// gives 0, because max keeps the divider term from going negative.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
