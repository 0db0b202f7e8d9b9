/*
 * Binds a list of Day entries to calendar grid cells, one cell per position, each showing the
 * day-of-month number. Text colour separates padding days from neighbouring months, today and the
 * remaining days. The background marks dates inside the last seven days, and switches to a dot
 * variant for dates found in activeDates. The days list is kept by reference, so its owner can
 * refill it in place and call notifyDataSetChanged; activeDates is swapped through setActiveDates.
 */
package com.welleno.idiet.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welleno.idiet.R;

import java.util.List;

import org.joda.time.DateTime;

class CalendarGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<Day> days;
	private List<DateTime> activeDates;

	/**
	 * Stores the given lists directly, so later changes the caller makes to them show on the next
	 * redraw.
	 */
	public CalendarGridAdapter(Context context, int textViewResourceId, List<Day> days, List<DateTime> activeDates) {
		this.context = context;
		this.days = days;
		this.activeDates = activeDates;
	}

	public void setActiveDates(List<DateTime> activeDates) {
		this.activeDates = activeDates;
	}

	public String getItem(int position) {
		return null;
	}

	public int getCount() {
		return this.days.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Reuses a recycled row when the grid passes one and inflates a new one only otherwise.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.grid_item_calendar, parent, false);
		}

		Day day = this.days.get(position);

		TextView gridcell = (TextView) row.findViewById(R.id.calendar_day_gridcell);
		gridcell.setText(String.valueOf(day.getDate().getDayOfMonth()));

		View gridCellView = row.findViewById(R.id.calendar_day_gridcell_bg);

		// The padding-day colour takes precedence over the today colour.
		if (day.isPreviousOrNextMOnthDay()) {
			gridcell.setTextColor(Color.parseColor("#8a919a"));
		} else if (day.isCurrentDay()) {
			gridcell.setTextColor(Color.BLUE);
		} else {
			gridcell.setTextColor(Color.parseColor("#313d49"));
		}

		// Yellow for dates after the instant exactly seven days ago and before now; the comparison
		// uses full timestamps, so the time of day carried by each Day date decides the edge days.
		if(day.getDate().isAfter(new DateTime().minusDays(7)) && day.getDate().isBeforeNow()) {
			gridCellView.setBackgroundResource(R.drawable.calendar_yellow_selector);
		} else {
			gridCellView.setBackgroundResource(R.drawable.calendar_selector);
		}

		// Matches on year, month and day only, ignoring time; a hit keeps the yellow-versus-plain
		// choice made above but uses the dotted variant of it.
		for (DateTime date : activeDates)
			if (day.getDate().getYear() == date.getYear()
					&& day.getDate().getMonthOfYear() == date.getMonthOfYear()
					&& day.getDate().getDayOfMonth() == (date.getDayOfMonth())) {
				if(day.getDate().isAfter(new DateTime().minusDays(7)) && day.getDate().isBeforeNow()) {
					gridCellView.setBackgroundResource(R.drawable.calendar_yellow_selector_with_dot);
				} else {
					gridCellView.setBackgroundResource(R.drawable.calendar_dot_selector);
				}
			}

		return row;
	}

}
