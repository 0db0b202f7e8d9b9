/*
 * Builds a line chart screen that shows either this month's daily calories or the user's weight
 * across all logged months, chosen by the "Data to display" intent extra. onCreate opens one
 * SqlAdapter, and setupGraph uses it to fill dates (and dayInfos in month mode), then sets labels,
 * renderer style and axis labels, adds the single series with per-point colors, and closes the
 * adapter. setupNavigationBar runs after setupGraph because it reads isDataForMonth for the title.
 * onResume builds the chart view from the shared mRenderer and mDataset on the first call and only
 * repaints it afterwards.
 */
package com.welleno.idiet.activities.diary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.ServicePaymentActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDDayNorm;
import com.welleno.idiet.tools.IDOperations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.joda.time.DateTime;

public class DiaryChartActivity extends FlurrySessionActivity
{
	private final XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private GraphicalView mChartView;
    private final XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    /**
     * The only series in mDataset; its x values are days of the month in month mode, or 1-based
     * positions in dates otherwise.
     */
    private final XYSeries series = new XYSeries("");
    /**
     * One hex color per point, added in the same order as the series points, so point i is drawn
     * with colors.get(i).
     */
    private final List<String> colors = new ArrayList<String>();
    private boolean isDataForMonth;
    private SqlAdapter sqlAdapter;
    /**
     * Dates to plot: every logged day of the current month, or one representative date per month
     * in period mode.
     */
    private ArrayList<DateTime> dates = new ArrayList<DateTime>();
    /**
     * Filled only in month mode, where index i holds the day info for dates.get(i);
     * setupSeriesAndPointsColorsForMonthGraph relies on this pairing.
     */
    private final ArrayList<IDDayInfo> dayInfos = new ArrayList<IDDayInfo>();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_diary);

        // Used by every step of setupGraph and closed at its end, so it must not be queried after
        // onCreate.
        sqlAdapter = new SqlAdapter(this);

        setupAnalysisButton();
        setupGraph();
        setupNavigationBar();
    }

    // create the chart view or redraw it
    @Override
    protected void onResume()
    {
        super.onResume();

        // The first resume adds the view to the layout; adding it again on a later resume would
        // stack a second chart.
        if (mChartView == null)
        {
            LinearLayout layout = (LinearLayout)findViewById(R.id.chart);
            mChartView = ChartFactory.getLineChartView(DiaryChartActivity.this, mDataset, mRenderer);
            mRenderer.setClickEnabled(true);
            mRenderer.setSelectableBuffer(100);

            if (isDataForMonth)
            {
                mChartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            mChartView.repaint();
        }
    }

    /**
     * Opens and closes its own adapter, so it works even though it runs before sqlAdapter is used;
     * true when seven or more dates are logged.
     */
    private boolean isUserEatAtLeast7Days()
    {
        SqlAdapter sqlAdapter = new SqlAdapter(this);
        ArrayList<DateTime> dates = sqlAdapter.Dates();
        sqlAdapter.Close();

        return dates.size() >= 7;
    }

    private void setupNavigationBar()
    {
        Button leftButton = (Button)findViewById(R.id.leftButton);
        leftButton.setVisibility(View.INVISIBLE);

        Button rightButton = (Button)findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);

        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DiaryChartActivity.this, MeTodayActivity.class);
                DiaryChartActivity.this.startActivity(intent);
            }
        });

        TextView titleTextView = (TextView)findViewById(R.id.top_panel_title);
        titleTextView.setText(isDataForMonth ? R.string.monthly_diary : R.string.period_diary);
    }

    private final View.OnClickListener sendAnalysisClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DiaryChartActivity.this, ServicePaymentActivity.class);
            intent.putExtra("payment_service", 0);
            startActivity(intent);
        }
    };

    private void setupAnalysisButton()
    {
        View sendAnalysisButton = findViewById(R.id.send_analysis_button);
        sendAnalysisButton.setOnClickListener(sendAnalysisClickListener);
        // Users with fewer than seven logged days don't see the analysis button, and GONE also
        // frees its layout space.
        sendAnalysisButton.setVisibility(isUserEatAtLeast7Days() ? View.VISIBLE : View.GONE);
    }

    private void setupGraph()
    {
        // Must run first, because every later setup step branches on isDataForMonth.
        isDataForMonth = getIntent().getStringExtra("Data to display").equals("Monthly Stats");
        setupYAxisTitle();

        fillDatesWithData();
        setupDatesPeriodLabel();
        setupGraphStyle();

        setupAxisLabels();

        setupGraphXYSerisesAndPointsColors();

        sqlAdapter.Close();
    }

    private void fillDatesWithData()
    {
        if (isDataForMonth)
        {
            // Month mode takes the logged dates from the first day of the current month up to now.
            dates = sqlAdapter.DatesBetween(DateTime.now().withDayOfMonth(1), DateTime.now());

            for (int i = 0; i < dates.size(); i++) {
                DateTime dateTime = dates.get(i);
                IDDayInfo dayInfo = sqlAdapter.DayInfo(dateTime);
                dayInfos.add(dayInfo);
            }
        } else
        {
            dates = new ArrayList<DateTime>();
            ArrayList<DateTime> allDates = sqlAdapter.Dates();

            // Keeps the last logged date of each month plus the final date, assuming allDates is
            // in ascending order. Example: Jan 5, Jan 20, Feb 3, Feb 9, Mar 1 gives Jan 20 (month
            // changes at Feb 3), Feb 9 (month changes at Mar 1) and Mar 1 (last item).
            if (allDates != null && allDates.size() > 0) {
                DateTime dateTimeFirst = allDates.get(0);
                int month = dateTimeFirst.getMonthOfYear();

                // A single date is added here because the loop's last-item check skips index 0, so
                // it is not added twice.
                if (allDates.size() == 1) {
                    dates.add(dateTimeFirst);
                }

                for (int i = 0; i < allDates.size(); i++) {
                    DateTime dateTime = allDates.get(i);
                    if (month != dateTime.getMonthOfYear()) {
                        dates.add(allDates.get(i - 1));
                        month = dateTime.getMonthOfYear();
                    }

                    if (i != 0 && i == allDates.size() - 1) {
                        dates.add(dateTime);
                    }
                }
            }
        }
    }

    private void setupYAxisTitle() {
        TextView axisYTitle = (TextView)findViewById(R.id.axis_y_title);
        axisYTitle.setText(isDataForMonth ? R.string.kcal : R.string.kg);
    }

    private void setupDatesPeriodLabel()
    {
        TextView dateTextView = (TextView) findViewById(R.id.date_label);

        // With no period dates there is no range to show, so the current month's name is used as
        // in month mode.
        if (isDataForMonth || dates.size() == 0)
        {
            String dateFormat;
            // "LLLL" is the stand-alone month-name pattern; if building or using it throws, the
            // catch falls back to "MMMM".
            if (android.os.Build.VERSION.SDK_INT <= 8) // FROYO
                dateFormat = "MMMM";
            else
                dateFormat = "LLLL";

            String textForDate;
            try {
                SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
                textForDate = format.format(new Date());
            } catch (Exception e) {
                SimpleDateFormat format = new SimpleDateFormat("MMMM", Locale.getDefault());
                textForDate = format.format(new Date());
            }

            dateTextView.setText(textForDate);
        } else {
            DateTime firstDateTime = dates.get(0);
            DateTime lastDateTime  = dates.get(dates.size() - 1);

            String dateFormat;
            if (android.os.Build.VERSION.SDK_INT > 8) // FROYO
                dateFormat = "LLLL yyyy";
            else
                dateFormat = "MMMM yyyy";

            String textForDate;
            try {
                SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());

                // Shows "first - last" for a range, or just the one month and year when there is
                // only one date.
                if (dates.size() > 1) {
                    textForDate = format.format(firstDateTime.toDate()) + " - " + format.format(lastDateTime.toDate());
                }
                else {
                    textForDate = format.format(firstDateTime.toDate());
                }
            } catch (Exception e) {
                SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

                if (dates.size() > 1) {
                    textForDate = format.format(firstDateTime.toDate()) + " - " + format.format(lastDateTime.toDate());
                }
                else {
                    textForDate = format.format(firstDateTime.toDate());
                }
            }

            dateTextView.setText(textForDate);
        }
    }

	private void setupGraphStyle()
	{
		mRenderer.setApplyBackgroundColor(true);

		// The plot area is made fully transparent by alpha 0, while the margins around it get the
		// solid light color.
		mRenderer.setMarginsColor(Color.parseColor("#f5f5f5"));
		mRenderer.setBackgroundColor(Color.argb(0, 1, 1, 1));

		mRenderer.setAxisTitleTextSize(16);

		mRenderer.setAxesColor(Color.parseColor("#d5d5dc"));
		mRenderer.setShowGridX(true);

        mRenderer.setShowLegend(false);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setYLabelsColor(0, getResources().getColor(android.R.color.black));

		mRenderer.setChartTitleTextSize(20);
                
        int firstMarggin = isDataForMonth ? 80 : 50;
        int topMarggin   = isDataForMonth ? 20 : 10;
        int bottomMargin = isDataForMonth ? 30 : 10;
		// achartengine reads this array as top, left, bottom, right, so month mode gets a left
		// margin of 80, bottom 20 and right 30, against 50, 10 and 10 for the period view.
		mRenderer.setMargins(new int[] {70, firstMarggin, topMarggin, bottomMargin});
		mRenderer.setPointSize(7.0f);

        int textSize = 18;
        mRenderer.setLabelsTextSize(textSize);
        mRenderer.setShowLegend(false);

        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        // One series renderer to pair with the single series added to mDataset.
        mRenderer.addSeriesRenderer(seriesRenderer);

        seriesRenderer.setPointStyle(PointStyle.CIRCLE);
        seriesRenderer.setLineWidth(6);
        seriesRenderer.setFillPoints(true);
        seriesRenderer.setColor(Color.parseColor("#d5d5dc"));

        mRenderer.setPanEnabled(true, true);
        mRenderer.setZoomEnabled(true, true);
	}

	private void setupAxisLabels()
	{
        if (isDataForMonth)
            setupAxisLabelsForMonthGraph();
        else
            srtupAxisLabelsForAllPeriodGraph();

        // Zero automatic labels, so only the text labels added by the two helper methods appear on
        // the axes.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(0);
        mRenderer.setXAxisMin(0);
        mRenderer.setXLabelsColor(getResources().getColor(android.R.color.black));
	}

    private void srtupAxisLabelsForAllPeriodGraph()
    {
        ArrayList<Float> weights = new ArrayList<Float>();

        // Points sit at x = i + 1 so the first one is off the Y axis; the X axis max of
        // dates.size() + 1 leaves the same gap after the last.
        for (int i = 0; i < dates.size(); i++)
        {
            DateTime dateTime = dates.get(i);
            dateTime.toLocalTime();

            String dateFormat;
            if (android.os.Build.VERSION.SDK_INT <= 8) // FROYO
                dateFormat = "MMMM";
            else
                dateFormat = "LLLL";

            String textForDate;
            try {
                SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
                textForDate = format.format(dateTime.toDate());
            } catch (Exception e) {
                SimpleDateFormat format = new SimpleDateFormat("MMMM", Locale.getDefault());
                textForDate = format.format(dateTime.toDate());
            }

            // With more than four months only even positions keep their label; for six dates,
            // labels show at x = 1, 3 and 5.
            if (dates.size() > 4) {
                if (!(i == 0 || i % 2 == 0)) {
                    textForDate = "";
                }
            }
            mRenderer.addXTextLabel(i+1, textForDate);

            IDDayNorm dayNorm = sqlAdapter.DayNorm(dateTime);
            weights.add(dayNorm.Weight);
        }

        if (weights.size() != 0)
        {
            // set max and min Y axis values
            Collections.sort(weights);

            mRenderer.setXAxisMax(dates.size() + 1);
            mRenderer.setYAxisMax(weights.get(weights.size()-1) + 5);
            mRenderer.setYAxisMin(weights.get(0) - 5);

            // Ranges up to 4 use a step of 2; larger ones split range + 10 into ten steps.
            // Example: weights 70 to 80 give step 2 and labels 65, 67, … 83, stopping below 85.
            float step = 2.0f;
            if ((weights.get(weights.size()-1) - weights.get(0) > 4.0f))
                step = (weights.get(weights.size()-1) - weights.get(0) + 10) / 10;

            for (float i = weights.get(0) - 5.0f; i < weights.get(weights.size() - 1) + 5.0f; i += step) {
                mRenderer.addYTextLabel(i, String.format("%.1f", i));
            }
        } else {

            // With no weights the Y axis collapses to 0 with a single "0" label.
            mRenderer.setXAxisMax(dates.size() + 1);
            mRenderer.setYAxisMax(0.0f);
            mRenderer.setYAxisMin(0.0f);

            mRenderer.addYTextLabel(0.0f, "0");
        }
    }

    /**
     * Largest calorie total among dayInfos, truncated to int; returns 0 when the month has no
     * days.
     */
    private int getMaxCalories()
    {
        int max = 0;

        for(IDDayInfo dayInfo : dayInfos)
        {
            if (max < dayInfo.stats.Calories) {
                max = dayInfo.stats.Calories.intValue();
            }
        }
        return max;
    }

    private void setupAxisLabelsForMonthGraph()
    {
        int maxOnYAxis = 0;

        double maxCalories = getMaxCalories();
        // Rounds up to the next full thousand: 8171 gives 9000, and exactly 8000 also gives 9000,
        // so the top point never touches the axis max.
        if (maxCalories != 0) {
            double maxForFloor = maxCalories / 1000; // maxCalories / 1000 = 8 171 /1000 = 8.171
            int floor = (int)Math.floor(maxForFloor);
            maxOnYAxis = floor * 1000 + 1000;
        }

        int yLabelcStep = maxOnYAxis / 10;

        // A zero max gives a zero step, which would never advance the loop below, so a single "0"
        // label is added instead. Otherwise a 9000 max gives step 900 and labels 900 to 9000.
        if (yLabelcStep == 0) {
            mRenderer.addYTextLabel(yLabelcStep, yLabelcStep + "");
        }
        else {
            for (int i = yLabelcStep; i <= maxOnYAxis; i += yLabelcStep) {
                mRenderer.addYTextLabel(i, String.valueOf(i));
            }
        }

        // Fixed weekly tick labels, matching x values that are days of the month.
        mRenderer.addXTextLabel(7,  "7");
        mRenderer.addXTextLabel(14, "14");
        mRenderer.addXTextLabel(21, "21");
        mRenderer.addXTextLabel(28, "28");

        // The view starts at 32 days wide, while zoom and pan are limited to days 0 to 31 and
        // calories 0 to maxOnYAxis.
        mRenderer.setXAxisMax(23.0f + 9.0f);
        mRenderer.setYAxisMax(maxOnYAxis);
        mRenderer.setYAxisMin(0.0f);

        mRenderer.setZoomLimits(new double[]{0, 31, 0, maxOnYAxis});
        mRenderer.setPanLimits(new double[]{0, 31, 0, maxOnYAxis});
        mRenderer.setXTitle(getResources().getString(R.string.day_of_month));

        mRenderer.setAxisTitleTextSize(20);
    }

    private void setupGraphXYSerisesAndPointsColors()
    {
        if (isDataForMonth)
            setupSeriesAndPointsColorsForMonthGraph();
        else
            setupSeriesAndPointsColorsForAllPeriodGraph();

        // achartengine takes the point colors as an array, ordered like the series points.
        String[] masColors = new String[colors.size()];
        for (int i = 0; i < colors.size(); i++)
        {
            masColors[i] = colors.get(i);
        }

        mRenderer.setPointsColors(masColors);

        // The series is added only after it is filled, before onResume builds the chart from
        // mDataset.
        mDataset.addSeries(this.series);
    }

    private void setupSeriesAndPointsColorsForAllPeriodGraph()
    {
        for (int i = 0; i < dates.size(); i++)
        {
            DateTime dateTime = dates.get(i);
            IDDayNorm dayNorm = sqlAdapter.DayNorm(dateTime);
            // Uses the same x = i + 1 positions as the labels from
            // srtupAxisLabelsForAllPeriodGraph, so each point sits under its month label.
            this.series.add(i + 1, dayNorm.Weight);

            String selectedColor = "#fdb50d";
            // Weight above the user's optimum maximum gets "#f15844", below the optimum minimum
            // "#59a4ff", and anything in range keeps "#fdb50d".
            if (dayNorm.Weight > IDOperations.optimumMaxWeightForCurrentUser()) {
                selectedColor = "#f15844";
            } else if (dayNorm.Weight < IDOperations.optimumMinWeightForCurrentUser()) {
                selectedColor = "#59a4ff";
            }

            colors.add(selectedColor);
        }
    }

    private void setupSeriesAndPointsColorsForMonthGraph()
    {
        for (int i = 0; i < dates.size(); i++)
        {
            DateTime dateTime = dates.get(i);

            IDDayInfo dayInfo = dayInfos.get(i);
            // x is the day of the month, so days without entries leave gaps between points instead
            // of shifting them.
            this.series.add(dateTime.getDayOfMonth(), dayInfo.stats.Calories);

            String selectedColor = "#fdb50d";
            // Days whose eaten calories exceed the norm's calories get "#f15844"; days at or below
            // the norm keep "#fdb50d".
            if (dayInfo.stats.Calories - dayInfo.norm.Energy.Calories > 0) {
                selectedColor = "#f15844";
            }
            colors.add(selectedColor);
        }
    }
}
