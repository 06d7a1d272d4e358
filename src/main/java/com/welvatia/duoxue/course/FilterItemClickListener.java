/*
 * Applies a choice from the single-column filter list for the age tab (2) or the sort tab (3). It
 * updates that tab's header label and the shared search condition, then logs the click and reloads
 * the first page.
 */
package com.welvatia.duoxue.course;

import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final CourseListActivity activity;

    FilterItemClickListener(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.selectedTab == 2) {
            ViewUtils.setText(activity.findViewById(R.id.head3), R.id.condition3,
                    CourseFilter.getTag(activity, activity.searchType, activity.selectedTab, position, 0));
            // Position 0 turns the age filter off; any other position sets both age bounds from
            // that index.
            if (position == 0) {
                activity.searchCondition.setColumn3Ignore(true);
            } else {
                activity.searchCondition.setColumn3Ignore(false);
                activity.searchCondition.setStartAge(CourseFilter.indexToBeginAge(position));
                activity.searchCondition.setEndAge(CourseFilter.indexToEndAge(position));
            }
        } else if (activity.selectedTab == 3) {
            ViewUtils.setText(activity.findViewById(R.id.head4), R.id.condition4,
                    CourseFilter.getTag(activity, activity.searchType, activity.selectedTab, position, 0));
            activity.searchCondition.setColumn4SortBy(position, activity.searchType);
        }
        // This runs for every tab value, so a tap while another tab is selected still reloads the
        // list with the unchanged condition.
        activity.trackSortClick();
        activity.loadPage(activity.searchType, 0);
    }

}
