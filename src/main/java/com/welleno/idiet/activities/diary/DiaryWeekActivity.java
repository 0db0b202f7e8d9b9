/*
 * Shows a week summary screen: the header compares the average daily intake over the week's dates
 * with the user's norm, and the list gives one row per date with that day's calories. onCreate
 * reads today's day info for the norm, then reads the week's dates and each date's stats from
 * SqlAdapter into the parallel lists dates and energies. fillUpAdapter turns those lists into
 * WeekStats rows, and tapping a row opens the day screen for that date. The analysis button is
 * shown only when the database holds at least seven dates.
 */
package com.welleno.idiet.activities.diary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.ServicePaymentActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDEnergy;
import com.welleno.idiet.tools.IDOperations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

public class DiaryWeekActivity extends FlurrySessionActivity {

    private ListView statsList;
    private WeekStatsAdapter adapter;
    /**
     * Parallel to energies: energies.get(i) holds the stats read for dates.get(i), so both lists
     * must keep the same order and size.
     */
    private ArrayList<DateTime> dates;
    private ArrayList<IDEnergy> energies;

    private TextView kcalConsView;
    private TextView proteinsConsView;
    private TextView fatsConsView;
    private TextView carbConsView;

    private TextView kcalNormView;
    private TextView proteinsNormView;
    private TextView fatsNormView;
    private TextView carbNormView;

    private View sendAnalysisButton;

    /**
     * Today's day info; its norm is the reference for every header column, whichever week date a
     * row shows.
     */
    private IDDayInfo dayInfo;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_diary);

        Button leftActionButton = (Button) this.findViewById(R.id.leftButton);
        leftActionButton.setVisibility(View.INVISIBLE);

        final Button rightActionButton = (Button) this.findViewById(R.id.rightButton);
        rightActionButton.setVisibility(View.VISIBLE);
        rightActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiaryWeekActivity.this, MeTodayActivity.class);
                // With CLEAR_TOP, if MeTodayActivity is already in the back stack, the activities
                // above it are finished rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        TextView titleView = (TextView) this.findViewById(R.id.top_panel_title);
        titleView.setText(R.string.week_diary);

        TextView dateLabelView = (TextView) this.findViewById(R.id.date_label);
        // The pattern gives the full weekday and month names in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM");
        dateLabelView.setText(dateFormat.format(new Date()));

        sendAnalysisButton = this.findViewById(R.id.send_analysis_button);
        sendAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(DiaryWeekActivity.this, ServicePaymentActivity.class);
               intent.putExtra("payment_service", 0);
               startActivity(intent);
            }
        });

        // Decided once at creation; a date stored while this screen is open does not change the
        // button until it is recreated.
        sendAnalysisButton.setVisibility(isUserEatAtLeast7Days() ? View.VISIBLE : View.GONE);

        SqlAdapter sqlAdapter = new SqlAdapter(this);
        dayInfo = sqlAdapter.DayInfo(DateTime.now());
        sqlAdapter.Close();

        statsList = (ListView) findViewById(R.id.week_stats_list);
        // statsList must already be assigned, because the inflater uses it as the parent for
        // layout params.
        View headerView = getHeaderView();

        // Passing false makes header and footer unselectable, but they still take list positions,
        // so every data row sits one position after its adapter index.
        statsList.addHeaderView(headerView, null, false);
        statsList.addFooterView(getFooterView(), null, false);

        adapter = new WeekStatsAdapter(this);
        statsList.setAdapter(adapter);

        energies = new ArrayList<IDEnergy>();
        sqlAdapter = new SqlAdapter(this);
        IDDayInfo curDayInfo;
        // Each date's DayInfo is read in the same order as WeekDates returns them, which keeps
        // energies aligned with dates.
        dates = sqlAdapter.WeekDates();
        for (DateTime date : dates) {
            curDayInfo = sqlAdapter.DayInfo(date);
            energies.add(curDayInfo.stats);
        }
        sqlAdapter.Close();

        kcalConsView = (TextView)headerView.findViewById(R.id.kcal_cons);
        proteinsConsView = (TextView) headerView.findViewById(R.id.proteins_cons);
        fatsConsView = (TextView) headerView.findViewById(R.id.fats_cons);
        carbConsView = (TextView) headerView.findViewById(R.id.carbs_cons);

        // Averages are shown only with exactly seven days of stats; any other count shows dashes.
        // Example: daily calories summing to 14000 give 14000 / 7 = 2000.
        if (energies.size() == 7) {
            Float consCal = 0f;
            Float consProt = 0f;
            Float consFat = 0f;
            Float consCarb = 0f;

            for (IDEnergy energy : energies) {
                consCal += energy.Calories;
                consProt += energy.Proteins;
                consFat += energy.Fats;
                consCarb += energy.Carbohydrates;
            }

            // intValue truncates toward zero, but the red test uses the untruncated average: with
            // a norm of 2000 and an average of 2000.4 the cell shows 2000 in red. An average equal
            // to the norm stays uncolored.
            kcalConsView.setText("" + Float.valueOf(consCal / energies.size()).intValue());
            if (consCal / energies.size() - dayInfo.norm.Energy.Calories > 0) {
                kcalConsView.setTextColor(getResources().getColor(R.color.red));
            }

            proteinsConsView.setText("" + Float.valueOf(consProt / energies.size()).intValue());
            if (consProt / energies.size() - dayInfo.norm.Energy.Proteins > 0) {
                proteinsConsView.setTextColor(getResources().getColor(R.color.red));
            }

            fatsConsView.setText("" + Float.valueOf(consFat / energies.size()).intValue());
            if (consFat / energies.size() - dayInfo.norm.Energy.Fats > 0) {
                fatsConsView.setTextColor(getResources().getColor(R.color.red));
            }

            carbConsView.setText("" + Float.valueOf(consCarb / energies.size()).intValue());
            if (consCarb / energies.size() - dayInfo.norm.Energy.Carbohydrates > 0) {
                carbConsView.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            kcalConsView.setText("-");
            proteinsConsView.setText("-");
            fatsConsView.setText("-");
            carbConsView.setText("-");
        }

        // Only the calorie norm is read straight from dayInfo; the other three norm cells are
        // computed by IDOperations from the PA level, while the red tests above compare against
        // dayInfo.norm.Energy values.
        kcalNormView = (TextView) headerView.findViewById(R.id.kcal_norm);
        kcalNormView.setText("" + dayInfo.norm.Energy.Calories.intValue());
        proteinsNormView = (TextView) headerView.findViewById(R.id.proteins_norm);
        proteinsNormView.setText("" + IDOperations.proteinsForCurrentUser(dayInfo.norm.PALevel).intValue());
        fatsNormView = (TextView) headerView.findViewById(R.id.fats_norm);
        fatsNormView.setText("" + IDOperations.fatsForCurrentUser(dayInfo.norm.PALevel).intValue());
        carbNormView = (TextView) headerView.findViewById(R.id.carbs_norm);
        carbNormView.setText("" + IDOperations.carbohydratesForCurrentUser(dayInfo.norm.PALevel).intValue());

        // Must run after the loop above, since it reads dates and energies by index.
        fillUpAdapter();

        statsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position - 1 < dates.size()) {
                    Intent intent = new Intent(DiaryWeekActivity.this, DiaryDayActivity.class);
                    // The DateTime itself is passed as a serializable extra.
                    intent.putExtra("DATE_OF_DAY", adapter.getItem(position - 1).data);
                    startActivity(intent);
                }
            }
        });
    }

    private View getHeaderView() {
        // attachToRoot is false, so the view is only sized for the ListView; addHeaderView is what
        // attaches it.
        return this.getLayoutInflater().inflate(R.layout.header_week_diary, statsList, false);
    }

    private View getFooterView() {
        return this.getLayoutInflater().inflate(R.layout.footer_on_the_plate, statsList, false);
    }


    /**
     * Expects energies to hold at least as many entries as dates, since both are read with the
     * same index.
     */
    private void fillUpAdapter() {
        for (int i = 0; i < dates.size(); i++) {
            WeekStats ws = new WeekStats();
            ws.data = dates.get(i);
            // Calories are truncated to whole kcal for the row.
            ws.kcal = energies.get(i).Calories.intValue();
            adapter.add(ws);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts every date returned by Dates(), not just the current week; true at seven or more.
     */
    private boolean isUserEatAtLeast7Days() {
        SqlAdapter sqlAdapter = new SqlAdapter(this);
        ArrayList<DateTime> dates = sqlAdapter.Dates();
        sqlAdapter.Close();

        return dates.size() >= 7;
    }

    /**
     * Row model; ArrayAdapter uses toString to fill the stats_date text view.
     */
    private static class WeekStats {
        private DateTime data;
        private Integer kcal;

        @Override
        public String toString() {
            // Joda formats with the default locale, matching the header date style.
            return data.toString("EEEE, d MMMM");
        }
    }

    private static class WeekStatsAdapter extends ArrayAdapter<WeekStats> {

        public WeekStatsAdapter(Context context) {
            // Given a text view id, the base getView inflates or reuses the row and writes
            // toString() into stats_date.
            super(context, R.layout.list_item_weeks_stats, R.id.stats_date);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            WeekStats stats = getItem(position);

            TextView kcalView = (TextView) view.findViewById(R.id.intale_kcal);
            // Set on every call, so a recycled row never keeps the previous item's calories.
            kcalView.setText("" + String.valueOf(stats.kcal));

            return view;
        }
    }
}
