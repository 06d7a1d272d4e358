/*
 * Treats any editor action on the phone field as a submit: it hides the keyboard, then passes the
 * submit view to the form's click listener so the same validation runs.
 */
package com.welvatia.duoxue.audition;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

class AppointmentEditorListener implements TextView.OnEditorActionListener {
    @SuppressWarnings("hiding")
    final ApointmentAuditionActivity activity;
    final View                   submitView;

    AppointmentEditorListener(ApointmentAuditionActivity activity, View submitView) {
        this.activity = activity;
        this.submitView = submitView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        activity.hideKeyboard(submitView);
        activity.formClickListener.onClick(submitView);
        // Returning false leaves the action unconsumed, so the field's default handling also runs.
        return false;
    }
}
