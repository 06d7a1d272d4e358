/*
 * Shows or hides the city search results as the search box goes from empty to non-empty and back,
 * and refilters the search adapter on every edit. beforeTextChanged stores the old length in the
 * owner's previousTextLength, which onTextChanged compares with the new length.
 */
package com.welvatia.duoxue.course;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class CitySwitchTextWatcher implements TextWatcher {
	
	final CitySwitchActivity owner;
	
	CitySwitchTextWatcher(CitySwitchActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		/**
		 * 当搜索框内容为0，需要隐藏
		 * */
		if (owner.previousTextLength == 0 && arg0.toString().length() > 0) {
			// The toggle fires only on the crossing: typing into an empty box goes from previous
			// length 0 to 1 and shows the results, while later edits leave the visibility alone.
			owner.toggleSearchVisibility(true);
		}
		else if (owner.previousTextLength > 0 && arg0.toString().length() == 0) {
			owner.toggleSearchVisibility(false);
		}
		Log.d("CMM", "onTextChanged arg0 =" + arg0 + ", arg1=" + arg1
				+ ",arg2=" + arg2 + ",arg3" + arg3);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		// The framework calls this before onTextChanged, so the stored value is the length before
		// the edit.
		owner.previousTextLength = arg0.toString().length();
		Log.d("CMM", "beforeTextChanged arg0 =" + arg0 + ", arg1=" + arg1
				+ ",arg2=" + arg2 + ",arg3" + arg3);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		Log.d("CMM", "afterTextChanged arg0 =" + arg0);
		owner.searchAdapter.setFilterString(arg0.toString());
		owner.searchAdapter.notifyDataSetChanged();
	}

}
