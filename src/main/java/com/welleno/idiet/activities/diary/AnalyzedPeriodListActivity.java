/*
 * Builds a list of diary periods tied to saved payment dates, and opens the period analysis screen
 * for the row that is tapped. onCreate reads the payment dates and queries the diary dates through
 * SqlAdapter. For each payment it derives a window of up to seven consecutive diary dates, storing
 * the bounds in the parallel lists starts and ends and a label in the adapter's list. A period is
 * added to all three lists together or not at all, so a list position indexes starts and ends
 * directly. A separate button, shown only when at least seven diary dates exist, opens the payment
 * screen.
 */
package com.welleno.idiet.activities.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.ServicePaymentActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AnalyzedPeriodListActivity extends FlurrySessionActivity {

	private ListView diaryAnalisysList;
	
	private View sendAnalysisButton;
	
	/**
	 * Keys for the period bounds, sent to DiaryPeriodAnalisysActivity as epoch milliseconds.
	 */
	public static final String ANALYZED_PERIOD_START = "Analyzed_period_start";
	public static final String ANALYZED_PERIOD_END = "Analyzed_period_end";
	
	/**
	 * Filled in step with the labels in onCreate, so index i of starts and ends describes list row
	 * i.
	 */
	private ArrayList<DateTime> starts = new ArrayList<DateTime>();
	private ArrayList<DateTime> ends = new ArrayList<DateTime>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_analyzed_weeks);
		
		diaryAnalisysList = (ListView) findViewById(R.id.diary_analisys_periods);
		((TextView) findViewById(R.id.top_panel_title)).setText(R.string.diary_analysis);
		
		ArrayList<Date> paidDates = IDSavedValues.diaryPayment();
		
		View buttonView = findViewById(R.id.send_analysis_button_view);
		// GONE rather than INVISIBLE, so the layout keeps no space for the button when there are
		// fewer than seven diary dates.
		buttonView.setVisibility(isUserEatAtLeast7Days()?View.VISIBLE:View.GONE);
		sendAnalysisButton = findViewById(R.id.send_analysis_button);
		sendAnalysisButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnalyzedPeriodListActivity.this, ServicePaymentActivity.class);
				intent.putExtra("payment_service", 0);
				startActivity(intent);
			}
		});
		
		// With no saved payments no list is built, and only the empty-state text is shown.
		if (paidDates.size() != 0) {
			SqlAdapter adapter = new SqlAdapter(this);
			ArrayList<DateTime> allDates = adapter.Dates();
			adapter.Close();
			
			ArrayList<String> periods = new ArrayList<String>();
			final DateTimeFormatter fmt = DateTimeFormat.forPattern("dd.MM.yyyy");
			
			for(int i=0; i<paidDates.size(); ++i) {
				DateTime paid = new DateTime(paidDates.get(i));
				DateTime dateStart = null;
				DateTime dateEnd = null;
				
				// The period ends at the first diary date after the payment (or the last one)
				// and covers up to seven diary dates
				int index = 0;
				// Stops at the first date after the payment, or at the last index if no date is
				// after it. When allDates is empty the loop never runs and index 0 fails the check
				// below, so that payment adds no row.
				while (index < allDates.size() && !(allDates.get(index).isAfter(paid) || index == allDates.size() - 1)){ 
					index++; 
				}
				
				if (index < allDates.size()) {
					dateEnd = allDates.get(index);
					// Example: with ten dates and index 8, the start is index 2, giving seven
					// dates. With index 3 the window is clipped to start at index 0, giving four.
					if (index - 6 >= 0) {
						dateStart = allDates.get(index - 6);
					} else {
						dateStart = allDates.get(0);
					}
				}
				
				if (dateStart != null && dateEnd != null) {
					starts.add(dateStart);
					ends.add(dateEnd);
					
					periods.add(dateStart.toString(fmt) + " - " + dateEnd.toString(fmt));
				}
			}
			
			diaryAnalisysList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, periods));
			diaryAnalisysList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent(AnalyzedPeriodListActivity.this,
																		DiaryPeriodAnalisysActivity.class);
					// position follows the same order as periods, so it picks the matching starts
					// and ends entries.
					intent.putExtra(ANALYZED_PERIOD_START, starts.get(position).getMillis());
					intent.putExtra(ANALYZED_PERIOD_END, ends.get(position).getMillis());
					startActivity(intent);
				}
			});
			
		} else {
			((TextView) findViewById(R.id.noTextView)).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * True when the diary has seven or more dates; it opens and closes its own SqlAdapter for the
	 * query.
	 */
	private boolean isUserEatAtLeast7Days(){
		SqlAdapter adapter = new SqlAdapter(this);
		ArrayList<DateTime> allDates = adapter.Dates();
		adapter.Close();
		return allDates.size() >= 7;
	}

}
