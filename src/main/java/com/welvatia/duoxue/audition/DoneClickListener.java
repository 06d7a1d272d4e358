/*
 * Opens a share popup anchored to the activity's share view, with the activity's share callback,
 * for both the share button and the share id; any other id goes to the activity's general
 * clickListener.
 */
package com.welvatia.duoxue.audition;

import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.share.SharePopupWindow;

class DoneClickListener implements View.OnClickListener {
    @SuppressWarnings("hiding")
    final ApointmentDoneActivity activity;

    DoneClickListener(ApointmentDoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_button:
            // Both ids fall into the same popup branch.
            case R.id.share:
                new SharePopupWindow(activity, activity.findViewById(R.id.share)).setCallback(activity.getShareCallback());
                break;
            default:
                activity.clickListener.onClick(v);
                break;
        }
    }
}
