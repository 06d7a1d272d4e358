/*
 * Shows a short toast with fixed text using a view's context; ViewUtils.showTips posts it, so the
 * toast appears on the UI thread.
 */
package com.welvatia.duoxue.util;

import android.view.View;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final View parentView;
    final String text;

    ToastRunnable(View parentView, String text) {
        this.parentView = parentView;
        this.text = text;
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(parentView.getContext(), text,
                Toast.LENGTH_SHORT);
        toast.show();
    }
}
