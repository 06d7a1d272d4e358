/*
 * Opens ViewPagerActivity for one image of the adapter. It hands over the adapter's whole image
 * URL list and the tapped position, so the pager starts at that image.
 */
package com.welvatia.duoxue.course;

import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.comment.ViewPagerActivity;

class ImageClickListener implements View.OnClickListener {

    final CourseIntroductionActivity.ImageTurnAdapter adapter;
    final int position;

    ImageClickListener(CourseIntroductionActivity.ImageTurnAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, so each page needs its own listener
        // instance.
        Intent intent = new Intent(adapter.activity, ViewPagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_EXTRA_IMAGES", adapter.imageTurnUrl);
        intent.putExtra("KEY_EXTRA_INDEX", position);
        adapter.activity.startActivity(intent);
    }

}
