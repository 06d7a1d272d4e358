/*
 * Applies a two-level choice (first, second) for the course type tab (0) or the area tab (1). It
 * writes the choice to the activity's search condition and that tab's header label, then logs the
 * click and reloads page 0 of the current search type. Other tab values leave the condition and
 * labels alone but still trigger the reload.
 */
package com.welvatia.duoxue.course;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.TwoColumnListView;
import com.welvatia.duoxue.util.ViewUtils;

class FilterSelectedListener implements TwoColumnListView.SelectionCallback {

    final CourseListActivity activity;

    FilterSelectedListener(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void selected(int first, int second) {

        // A first index of 0 clears the tab's filter and restores its default label; second is not
        // read in that case.
        if (first == 0) {
            if (activity.selectedTab == 0) {
                activity.searchCondition.setCourseTypeIgnore(true);
                ViewUtils.setText(activity.findViewById(R.id.head1), R.id.condition1, activity.getResources()
                        .getString(R.string.course_type));
            } else if (activity.selectedTab == 1) {
                activity.searchCondition.setAreaIgnore(true);
                ViewUtils.setText(activity.findViewById(R.id.head2), R.id.condition2, activity.getResources()
                        .getString(R.string.area_type));
            }
        } else {
            if (activity.selectedTab == 0) {
                ViewUtils.setText(activity.findViewById(R.id.head1), R.id.condition1,
                        CourseFilter.getTag(activity, activity.searchType, activity.selectedTab, first, second));
                activity.searchCondition.setCourseTypeIgnore(false);
                // Both levels are stored, so selected(2, 5) on tab 0 saves category one as 2 and
                // category two as 5.
                activity.searchCondition.setCourseCategoryOne(first);
                activity.searchCondition.setCourseCategoryTwo(second);
            } else if (activity.selectedTab == 1) {
                ViewUtils.setText(activity.findViewById(R.id.head2), R.id.condition2,
                        CourseFilter.getTag(activity, activity.searchType, activity.selectedTab, first, second));
                activity.searchCondition.setAreaIgnore(false);
                activity.searchCondition.setAreaCategoryOne(first);
                activity.searchCondition.setAreaCategoryTwo(second);
            }

        }

        activity.trackSortClick();

        activity.loadPage(activity.searchType, 0);
    }

}
