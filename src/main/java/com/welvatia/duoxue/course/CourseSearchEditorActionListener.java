/*
 * Makes the keyboard's search action act like a tap on the search button, by passing that button's
 * view to the shared searchClickListener.
 */
package com.welvatia.duoxue.course;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welvatia.duoxue.R;

class CourseSearchEditorActionListener implements
		TextView.OnEditorActionListener {
	final CourseSearchActivity owner;
	
	CourseSearchEditorActionListener(CourseSearchActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				owner.searchClickListener.onClick(owner.actionBar.getCustomView()
						.findViewById(R.id.search_button));

				// Returning true marks the action as consumed; every other action returns false
				// and gets the default handling.
				handled = true;
			}
			return handled;
		}
}
