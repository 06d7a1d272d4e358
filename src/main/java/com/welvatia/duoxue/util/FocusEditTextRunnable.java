/*
 * Posted task that focuses an EditText and moves the cursor to the end of its current text.
 */
package com.welvatia.duoxue.util;

import android.widget.EditText;

final class FocusEditTextRunnable implements Runnable {
    final EditText editText;

    FocusEditTextRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.requestFocus();
        editText.setSelection(editText.length());
    }
}
