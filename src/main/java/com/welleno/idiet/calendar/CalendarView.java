/*
 * A FrameLayout that shows a month calendar as a three-page ViewPager: page 0 is the previous
 * month, page 1 the displayed month and page 2 the next month, each a 42-cell GridView.
 * displayedDate is the month on the middle page. When a swipe settles on a side page, the listener
 * moves displayedDate by one month and refills all three day lists in place. It then snaps the
 * pager back to the middle without animation, so endless paging needs only three grids. The header
 * arrows and taps on padding days animate to a side page and so take the same path.
 * setOnDayClicked reports tapped dates and records them as selectedDate.
 */
package com.welleno.idiet.calendar;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.welleno.idiet.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarView extends FrameLayout {

	/**
	 * Six weeks of seven days, the fixed number of cells on every page.
	 */
	private static final int MAX_VIEWS_COUNT = 42;
	/**
	 * These indices address both the pager pages and calendarGridViews.
	 */
	private static final int PREVIOUS_MONTH = 0;
	private static final int CURRENT_MONTH = 1;
	private static final int NEXT_MONTH = 2;

	private ViewPager viewPager;
	private CalendarPageAdapter adapter;

	private final List<GridView> calendarGridViews = new ArrayList<GridView>();

	/**
	 * Only the click handler reads it, to decide whether to change pages.
	 */
	private DateTime selectedDate;
	private DateTime displayedDate;

	// Calendar header
	private TextView title;

	/**
	 * Each list is shared with its grid adapter; updates clear and refill it rather than replace
	 * it, so the adapters keep seeing current data.
	 */
	private List<Day> currentMonthDays;
	private List<Day> nextMonthDays;
	private List<Day> previosMonthDays;

	// Dates marked with a dot
	private List<DateTime> activeDates = new ArrayList<DateTime>();

	public CalendarView(Context context) {
		super(context);
		setupCalendar(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupCalendar(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupCalendar(context);
	}

	public void setSelectedDate(DateTime date) {
		this.selectedDate = date;
	}

	/**
	 * Replaces the list and redraws all three pages with the new dots.
	 */
	public void setActiveDates(List<DateTime> activeDates) {
		this.activeDates = activeDates;

		updateCandarViews();
	}

	public void setOnDayClicked(
			final OnCalendarDayClicked onCalendarDayClicked) {
		final GridView currentMonthGridView = this.calendarGridViews
				.get(CURRENT_MONTH);
		// Captures the list reference once; this stays correct because updates refill the same
		// list instead of assigning a new one.
		final List<Day> currMonthDays = currentMonthDays;
		currentMonthGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The callback runs before any redraw or page move.
				onCalendarDayClicked.onClick(currMonthDays.get(position).getDate());
				// set the clicked day as selected date
				selectedDate = currMonthDays.get(position).getDate();

				// A day in the displayed month only redraws the middle page; a padding day
				// animates to the side page, and the page listener then moves displayedDate.
				if(selectedDate.getMonthOfYear() == displayedDate.getMonthOfYear()) {
					updateCandarViews();
				} else {
					if(selectedDate.compareTo(displayedDate) < 0) {
						viewPager.setCurrentItem(PREVIOUS_MONTH , true);
					} else if(selectedDate.compareTo(displayedDate) > 0) {
						viewPager.setCurrentItem(NEXT_MONTH , true);
					}
				}
			}

		});
	}

	private void setupCalendar(Context context) {
		View calendarView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.calendar_view, null, false);

		addView(calendarView);

		// The field has no initializer, so the calendar starts at the current month.
		if (this.displayedDate == null) {
			this.displayedDate = new DateTime();
		}

		this.title = ((TextView) calendarView.findViewById(R.id.calendar_title));
		updateCalendarTitle();

		setupPreviosNextMonthsButtons(calendarView);
		setupViewPager(calendarView, context);
	}

	private void setupViewPager(View calendarView, Context context) {
		viewPager = (ViewPager) calendarView.findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(getViewPagerOnPageChangeListener());

		initCalendarViews(context);
		adapter = new CalendarPageAdapter(calendarGridViews, context);
		viewPager.setAdapter(adapter);
		// The jump to the middle page is posted to the creating thread's looper, so it runs after
		// this setup returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(CURRENT_MONTH, false);
			}
		});
	}

	private ViewPager.OnPageChangeListener getViewPagerOnPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// previousState is CURRENT_MONTH whenever the state is idle, so the branch below
				// fires exactly when the pager rests on page 0 or 2. Example: displayed March,
				// swipe to page 2, displayedDate becomes April, the lists are refilled and the
				// pager returns to page 1, where idle matches neither case.
				int previousState = CURRENT_MONTH;
				if (state == ViewPager.SCROLL_STATE_DRAGGING)
					previousState = viewPager.getCurrentItem();

				if (state == ViewPager.SCROLL_STATE_IDLE
						&& previousState != viewPager.getCurrentItem()) {
					if (viewPager.getCurrentItem() == PREVIOUS_MONTH) {
						displayedDate = displayedDate.minusMonths(1);
					} else {
						displayedDate = displayedDate.plusMonths(1);
					}

					updateCalendarTitle();

					updateCandarViews();

					adapter.notifyDataSetChanged();
				}
			}

		};
	}

	private void setupPreviosNextMonthsButtons(View calendarView) {
		View imgBtnPrevious = calendarView.findViewById(R.id.prevMonthHolder);
		imgBtnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(PREVIOUS_MONTH, true);
			}
		});

		View imgBtnNext = calendarView.findViewById(R.id.nextMonthHolder);
		imgBtnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(NEXT_MONTH, true);
			}
		});
	}

	/**
	 * Builds the three grids in page order; each adapter gets its own day list but the same
	 * activeDates list.
	 */
	private void initCalendarViews(Context context) {
		this.calendarGridViews.clear();

		// init three calendar views which will be
		// 1. The previous month
		// 2. The current month
		// 3. The next month
		// this mean 126 days (3 * 42)
		for (int i = 0; i < 3; i++) {
			GridView calendar = (GridView) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.calendar, null);
			CalendarGridAdapter grid = null;
			if (i == 0) {
				this.previosMonthDays = getDaysList(this.displayedDate.minusMonths(1));
				grid = new CalendarGridAdapter(context,
						R.id.calendar_day_gridcell, this.previosMonthDays, this.activeDates);
			} else if (i == 1) {
				this.currentMonthDays = getDaysList(this.displayedDate);
				grid = new CalendarGridAdapter(context,
						R.id.calendar_day_gridcell, this.currentMonthDays, this.activeDates);
			} else {
				this.nextMonthDays = getDaysList(this.displayedDate.plusMonths(1));
				grid = new CalendarGridAdapter(context,
						R.id.calendar_day_gridcell, this.nextMonthDays, this.activeDates);
			}
			calendar.setAdapter(grid);
			this.calendarGridViews.add(calendar);
		}

	}

	/**
	 * The middle page is refilled at once. The snap back to page 1 and the side-page refills are
	 * posted, so they run after the current callback finishes.
	 */
	private void updateCandarViews() {
		final GridView currentMonthGirdView = this.calendarGridViews
				.get(CURRENT_MONTH);
		CalendarGridAdapter currentMonthAdapter = ((CalendarGridAdapter) currentMonthGirdView
				.getAdapter());
		currentMonthDays.clear();
		currentMonthDays.addAll(getDaysList(displayedDate));
		currentMonthAdapter.setActiveDates(this.activeDates);
		currentMonthAdapter.notifyDataSetChanged();

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// set to current screen
				viewPager.setCurrentItem(CURRENT_MONTH, false);
				
				final GridView previousMonthGirdView = calendarGridViews
						.get(PREVIOUS_MONTH);
				CalendarGridAdapter previousMonthAdapter = ((CalendarGridAdapter) previousMonthGirdView
						.getAdapter());
				previosMonthDays.clear();
				previosMonthDays.addAll(getDaysList(displayedDate.minusMonths(1)));
				previousMonthAdapter.setActiveDates(activeDates);
				previousMonthAdapter.notifyDataSetChanged();
									
				final GridView nextMonthGridView = calendarGridViews
						.get(NEXT_MONTH);
				CalendarGridAdapter nextMonthAdapter = ((CalendarGridAdapter) nextMonthGridView
						.getAdapter());
				nextMonthDays.clear();
				nextMonthDays.addAll(getDaysList(displayedDate.plusMonths(1)));
				nextMonthAdapter.setActiveDates(activeDates);
				nextMonthAdapter.notifyDataSetChanged();
			}
		});
	}

	private void updateCalendarTitle() {
		// set calendar title
		String pattern = "LLLL yyyy";
		// LLLL is the stand-alone full month name and MMMM the format form; SDK 8 and older fall
		// back to MMMM.
		if (Build.VERSION.SDK_INT <= 8)
			pattern = "MMMM yyyy";
		SimpleDateFormat sdfDate = new SimpleDateFormat(pattern);
		this.title.setText(sdfDate.format(this.displayedDate.toDate()));
	}

	/**
	 * Builds exactly 42 cells: leading days of the previous month up to the first weekday, every
	 * day of the month, then next-month days. Example: a 31-day month starting on Wednesday gives
	 * 2 leading, 31 current and 9 trailing cells.
	 */
	public List<Day> getDaysList(DateTime month) {
		List<Day> days = new ArrayList<Day>();

		populateDaysListWithPreviousMonthDays(days, month);

		populateDaysListWithCurrentMonthDays(days, month);

		populateDaysListWithNextMonthDays(days, month);

		return days;
	}

	private void populateDaysListWithPreviousMonthDays(List<Day> days, DateTime date) {
		DateTime previousMonth = date.minusMonths(1);

		int daysInPrevMonth = previousMonth.dayOfMonth().getMaximumValue();

		// Joda numbers Monday as 1, so this counts the cells before day 1 with Monday as the first
		// column, from 0 to 6.
		int currentWeekDay = date.withDayOfMonth(1).getDayOfWeek() - 1;
		for (int i = 0; i < currentWeekDay; i++) {
			// Example: previous month of 30 days with 2 leading cells gives days 29 and 30.
			int dateValue = daysInPrevMonth - currentWeekDay + i + 1;
			Day previosMonthDay = new Day();
			previosMonthDay.setDate(previousMonth.withDayOfMonth(dateValue));
			previosMonthDay.setIsPreviousOrNextMOnthDay(true);
			days.add(previosMonthDay);
		}
	}

	private void populateDaysListWithCurrentMonthDays(List<Day> days, DateTime date) {
		int daysInMonth = date.dayOfMonth().getMaximumValue();
		DateTime currentDate = new DateTime();

		for (int i = 1; i <= daysInMonth; i++) {
			Day currentMonthDay = new Day();

			// Today is flagged only when day, month and year all match the clock.
			if (i == currentDate.getDayOfMonth()
					&& currentDate.getMonthOfYear() == date.getMonthOfYear()
					&& currentDate.getYear() == date.getYear()) {
				currentMonthDay.setCurrentDay(true);
			}

			// Each date keeps the time of day of the month value it came from, which affects the
			// adapter's seven-day comparison.
			currentMonthDay.setDate(date.withDayOfMonth(i));

			days.add(currentMonthDay);
		}
	}

	private void populateDaysListWithNextMonthDays(List<Day> days, DateTime date) {
		DateTime nextMonth = date.plusMonths(1);
		int i = 1;
		// At most 14 trailing days are needed (a 28-day month starting on Monday), so i stays
		// within any month's length.
		while (days.size() < MAX_VIEWS_COUNT) {
			Day nextMonthDay = new Day();
			nextMonthDay.setIsPreviousOrNextMOnthDay(true);
			nextMonthDay.setDate(nextMonth.withDayOfMonth(i));
			days.add(nextMonthDay);
			i++;
		}
	}

	public interface OnCalendarDayClicked {

		void onClick(DateTime selectedDate);
	}
}
