package com.welvatia.duoxue.payment;

import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * The confirm button of the year-month dialog: hands the picker's date (month 0-based) to the
 * listener.
 */
class DatePickerDialogClickListener implements DialogInterface.OnClickListener {
	final DatePicker.OnDateChangedListener listener;
	final DatePicker datePicker;

	DatePickerDialogClickListener(DatePicker.OnDateChangedListener listener, DatePicker datePicker) {
		this.listener = listener;
		this.datePicker = datePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Commits a value still being typed into a spinner.
		datePicker.clearFocus();
		listener.onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());
	}
}
