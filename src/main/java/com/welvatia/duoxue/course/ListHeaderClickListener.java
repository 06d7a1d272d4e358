/*
 * Handles clicks on the course list header: the four filter tabs, the course-or-school search type
 * switch and the search box.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;

class ListHeaderClickListener implements View.OnClickListener {

    final CourseListActivity activity;

    ListHeaderClickListener(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head2:
            case R.id.head1:
            case R.id.head3:
            case R.id.head4:
                // Passes the tab's parent container together with the tab id.
                activity.onTabClicked((View) v.getParent(), v.getId());
                break;
            case R.id.search_course:
            case R.id.search_school:
                // Search type clicks made before the activity is initialized are dropped, not
                // queued.
                if (activity.initialized) {
                    activity.onSearchTypeSelected(v);
                }
                break;
            case R.id.search_root:
                Intent intent = new Intent(activity.getApplicationContext(), CourseSearchActivity.class);
                activity.startActivity(intent);
                break;
            default:
                // Any other id falls through to the activity's shared click listener.
                activity.clickListener.onClick(v);
                break;

        }
    }
}
