/*
 * Checks each date the picker reports. When the date is valid, it stores the birth year and month
 * on the edit activity and shows them.
 */
package com.welvatia.duoxue.payment;

import android.view.View;
import android.widget.DatePicker;

import com.welvatia.duoxue.util.ViewUtils;

class KidBirthDateListener implements DatePicker.OnDateChangedListener {
	final KidInfoEditActivity activity;
	final View view;
	KidBirthDateListener(KidInfoEditActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The check receives the picker's zero-based month, but the stored value is shifted by
		// one. For example, March arrives as 2 and is saved as 3.
		if (!activity.isValidBirthDate(monthOfYear, year)) {
			ViewUtils.showTips(this.view, "请选择有效的年月");
		} else {
			activity.birthYear = year;
			activity.birthMonth = monthOfYear + 1; // month从0开始
			activity.showBirthDate(activity.birthYear, activity.birthMonth);
		}
	}
}
