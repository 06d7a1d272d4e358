/*
 * Routes form clicks: submit runs the activity's validation and booking, a tap on the root view
 * hides the keyboard, and every other id is ignored.
 */
package com.welvatia.duoxue.audition;

import android.view.View;

import com.welvatia.duoxue.R;

class AppointmentClickListener implements View.OnClickListener {
    @SuppressWarnings("hiding")
    final ApointmentAuditionActivity activity;

    AppointmentClickListener(ApointmentAuditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                activity.submitAppointment(v);
                break;
            case R.id.root:
                activity.hideKeyboard(v);
                break;
            default:
                break;
        }
    }
}
