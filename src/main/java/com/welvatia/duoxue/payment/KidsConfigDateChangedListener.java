package com.welvatia.duoxue.payment;

import android.widget.DatePicker;

import com.welvatia.duoxue.util.ViewUtils;

/**
 * Takes the picked birth year-month into the kid block of the order and audition forms.
 */
class KidsConfigDateChangedListener implements DatePicker.OnDateChangedListener {
	final OrderKidsConfigurationView view;

	KidsConfigDateChangedListener(OrderKidsConfigurationView view) {
		this.view = view;
	}

	@Override
	public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
		if (!view.isMonthInRange(monthOfYear, year)) {
			ViewUtils.showTips(view, "请选择有效的年月");
		} else {
			view.selectedYear = year;
			view.selectedMonth = monthOfYear + 1;
			view.setBirthText(year, monthOfYear + 1);
		}
	}
}
