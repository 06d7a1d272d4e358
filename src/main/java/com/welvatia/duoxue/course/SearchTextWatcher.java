/*
 * Toggles the hot search area and the clear button as the search text changes. Before each edit it
 * stores the text's old length in activity.mode, which onTextChanged then compares with the new
 * length.
 */
package com.welvatia.duoxue.course;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final CourseSearchActivity activity;

    SearchTextWatcher(CourseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.toString().length();
        // Only a switch between empty and non-empty calls the activity. Typing into an empty box
        // gives mode 0 and length 1, so true; deleting the last letter gives mode 1 and length 0,
        // so false.
        if (activity.mode == 0 && length > 0) {
            activity.updateHotSearchVisibility(true);
        } else if (length == 0 && activity.mode > 0) {
            activity.updateHotSearchVisibility(false);
        }

        if (length > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so the text field does not shift.
            activity.clearButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        activity.mode = s.toString().length();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
