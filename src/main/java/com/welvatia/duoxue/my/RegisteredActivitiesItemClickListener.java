/*
 * Opens the introduction screen for a tapped registered activity, passing the activity's id as a
 * string extra.
 */
package com.welvatia.duoxue.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvatia.duoxue.activities.ActivityIntroductionActivity;
import com.welvatia.duoxue.model.ActivityInfo2;

class RegisteredActivitiesItemClickListener implements AdapterView.OnItemClickListener {

    final RegisteredActivitiesPage page;

    RegisteredActivitiesItemClickListener(
            RegisteredActivitiesPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position 0 is the list header
        if (position < (page.adapter
                .getCount() + 1)
                && (position != 0)) {
            // The header shifts rows by one. With 3 activities, positions 1 to 3 map to indexes 0
            // to 2, and position 4 or above fails the check above.
            ActivityInfo2 activityInfo = page.adapter
                    .getData().get(
                            (position - 1));

            Intent intent = new Intent(
                    page.getApplicationContext(),
                    ActivityIntroductionActivity.class);
            intent.putExtra("EXTRA_DM_ACTIVITY_ID", ""
                    + activityInfo.getActivityId());

            // This is a plain start with no result expected, unlike the favourite-courses list,
            // which starts its screen for a result.
            page.startActivity(intent);
        }
    }

}
