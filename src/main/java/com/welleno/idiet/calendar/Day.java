/*
 * Mutable holder for one calendar cell: its date and flags. CalendarView sets the date, the
 * padding flag and the today flag, and CalendarGridAdapter reads them to pick colours.
 */
package com.welleno.idiet.calendar;

import org.joda.time.DateTime;

class Day {
	/**
	 * True for cells that pad the grid with days of the previous or next month; these are drawn
	 * grey.
	 */
	private boolean isPreviousOrNextMOnthDay;

	private boolean isSelected;

	private boolean isCurrentDay;

	private boolean isWithEvent;

	/**
	 * Carries the time of day of the DateTime it was derived from, not midnight.
	 */
	private DateTime date;

	public boolean isPreviousOrNextMOnthDay() {
		return isPreviousOrNextMOnthDay;
	}

	public void setIsPreviousOrNextMOnthDay(boolean isPreviousOrNextMOnthDay) {
		this.isPreviousOrNextMOnthDay = isPreviousOrNextMOnthDay;
	}

	public boolean isCurrentDay() {
		return isCurrentDay;
	}

	public void setCurrentDay(boolean isCurrentDay) {
		this.isCurrentDay = isCurrentDay;
	}

	public boolean isWithEvent() {
		return isWithEvent;
	}

	public void setIsWithEvent(boolean isWithEvent) {
		this.isWithEvent = isWithEvent;
	}

	public DateTime getDate() {
		return date;
	}

	public void setDate(DateTime date) {
		this.date = date;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
