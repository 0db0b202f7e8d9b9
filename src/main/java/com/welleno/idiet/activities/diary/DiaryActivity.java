/*
 * Diary home screen: shows a calendar that marks days with diary entries, and routes to the
 * weekly, monthly, whole-period, analysis and home screens. onCreate wires the buttons once.
 * onResume reloads the diary dates from SqlAdapter and rebuilds the calendar each time the screen
 * returns, so entries added on other screens appear. Tapping a day opens the day view only when
 * isActiveDate accepts it, and that check reads the dates loaded in onResume.
 */
package com.welleno.idiet.activities.diary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.calendar.CalendarView;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.general.FlurryLogger;

import java.util.ArrayList;

import org.joda.time.DateTime;

@SuppressLint("SimpleDateFormat")
public class DiaryActivity extends FlurrySessionActivity {

	private CalendarView calendar;
	/**
	 * Set in onResume before the calendar click handler is installed, so it is already loaded by
	 * the time a day can be tapped.
	 */
	private ArrayList<DateTime> dates;
	
	@Override
	public void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		
		FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.DIARY_EVENT);
		
		setContentView(R.layout.activity_diary);
		((TextView) findViewById(R.id.top_panel_title)).setText(R.string.diary);
		init_methods();
		setupAnalisysButton();
		setupHomeButton();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		SqlAdapter adapter=new SqlAdapter(this);
		dates = adapter.Dates();
		adapter.Close();
		
		setupCalendar();
	}
	
	private void setupAnalisysButton(){
		Button analisysButton = (Button) findViewById(R.id.leftButton);
		analisysButton.setVisibility(View.VISIBLE);
		analisysButton.setText(R.string.analysis);
		// WRAP_CONTENT lets the button widen to fit the analysis label instead of keeping the
		// width from the layout.
		analisysButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		analisysButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryActivity.this, AnalyzedPeriodListActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	private void setupHomeButton(){
		Button homeButton = (Button) findViewById(R.id.rightButton);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryActivity.this, MeTodayActivity.class);
				// CLEAR_TOP closes the screens above an existing MeTodayActivity in the task,
				// instead of stacking another copy on top of the diary.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	
	private void setupCalendar(){
		calendar = (CalendarView) findViewById(R.id.calendar_view);
		
		// Runs on every resume, so the calendar's marks follow the freshly loaded dates.
		calendar.setActiveDates(dates);
		
		calendar.setOnDayClicked(new CalendarView.OnCalendarDayClicked() {
			@Override
			public void onClick(DateTime date) {
				if (isActiveDate(date)) {
					Intent intent = new Intent(DiaryActivity.this, DiaryDayActivity.class);
					// DateTime is Serializable, so the date is passed as-is under this key.
					intent.putExtra("DATE_OF_DAY", date);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Matches on year, month and day only, so a stored date with a different time of day still
	 * counts. Days in the last seven days are accepted even without entries. For example, with now
	 * at noon on the 10th, noon on the 4th is after noon on the 3rd and before now, so it opens;
	 * any time later than now does not.
	 */
	private boolean isActiveDate(DateTime date) {
		boolean isActive = false;
		for(DateTime curretDate:dates){
			if(date.getYear()==curretDate.getYear()&&date.getMonthOfYear()==curretDate.getMonthOfYear()
					&&date.getDayOfMonth()==curretDate.getDayOfMonth()){
				isActive = true;
				break;
			}
		}
		
		boolean dateInFirstWeek = date.isAfter(new DateTime().minusDays(7)) && date.isBeforeNow();
		
		return isActive | dateInFirstWeek;
	}
	
	private Button weeklyButton;
	private Button monthlyButton;
	private Button entirePeriodButton;
	
	/**
	 * Extra key sent to DiaryChartActivity with one of the two values below, depending on which
	 * button was tapped.
	 */
	public final static String DATA_TO_DISPLAY = "Data to display";
	
	public final static String MONTHLY_STATS = "Monthly Stats";
	public final static String ENTIRE_PERIOD = "Entire Period";
	
	private void  init_methods(){
		weeklyButton = (Button) findViewById(R.id.weekly_stats);
		weeklyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The weekly screen is started with no extra, unlike the two chart buttons below.
				Intent intent = new Intent(DiaryActivity.this, DiaryWeekActivity.class);
				startActivity(intent);
			}
		});
		
		monthlyButton = (Button) findViewById(R.id.monthly_stats);
		monthlyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryActivity.this, DiaryChartActivity.class);
				intent.putExtra(DATA_TO_DISPLAY, MONTHLY_STATS);
				startActivity(intent);
			}
		});
		
		entirePeriodButton = (Button) findViewById(R.id.stats_for_entire_period);
		entirePeriodButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryActivity.this, DiaryChartActivity.class);
				intent.putExtra(DATA_TO_DISPLAY, ENTIRE_PERIOD);
				startActivity(intent);
			}
		});
	}
}
