/*
 * Opens the school introduction for a tapped school row and passes the school id as a string
 * extra.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SchoolItemClickListener implements AdapterView.OnItemClickListener {

    final CourseListActivity activity;

    SchoolItemClickListener(CourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and positions 1 to getCount() map to adapter index position - 1;
        // for example, position 1 opens the first school.
        if (position < activity.schoolAdapter.getCount() + 1 && position != 0) {
            Intent intent = new Intent();
            intent.putExtra("id", activity.schoolAdapter.getSchool(position - 1).getId() + "");
            intent.setClass(activity.getApplicationContext(), SchoolIntroductionActivity.class);
            activity.startActivity(intent);
        }

    }

}
