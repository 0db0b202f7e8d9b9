/*
 * Dialog fragment that opens a date picker on today's date. When the user sets a date, it builds a
 * Date at local midnight of that day and passes it to the listener set beforehand; with no
 * listener the choice is dropped.
 */
package com.welleno.idiet.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog that hands the chosen date to its listener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public static interface OnDatePickListener {
		void onDatePick(Date selectedDate);
	}

	private OnDatePickListener listener;

	public void setOnDatePickClickListener(OnDatePickListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, so the result is midnight of the chosen day rather than the
		// current time; month is zero-based, as in Calendar.
		calendar.clear();
		calendar.set(year, month, day);
		if (listener != null) {
			listener.onDatePick(calendar.getTime());
		}
	}
}
