/*
 * Shows today's water balance, read once from the local database in onCreate. The difference
 * between WaterAmountPlus and WaterAmountMinus, set against the daily water norm, drives a
 * two-slice pie chart and picks one of seven level images. Labels show the norm, half of it, and a
 * fixed clear-water hint. `dayInfo` must be loaded before the setup methods run, because each of
 * them reads it. Tabs and buttons only navigate to other screens.
 */
package com.welleno.idiet.activities.water;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.InfoActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.diary.DiaryActivity;
import com.welleno.idiet.customViews.PieChart;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.general.FlurryLogger;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.tools.IDEnums;

import org.joda.time.DateTime;

public class WaterBalanceActivity extends FlurrySessionActivity {

    /**
     * Pie slice colors, parsed once when the class loads.
     */
    public static final int BLUE_COLOR = Color.parseColor("#6895c9");
    public static final int WHITE_COLOR = Color.parseColor("#ebeef0");
    public static final int RED_COLOR = Color.parseColor("#e04a3d");




    private TextView clearWaterToDrinkTextView;
    private TextView dayNormTextView;
    /**
     * Today's norm and stats; assigned in onCreate before any of the methods that read it.
     */
    private IDDayInfo dayInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.WATER_BALANCE_EVENT);
        setContentView(R.layout.activity_water_balance);

        ((TextView) findViewById(R.id.top_panel_title)).setText(R.string.water_balance);
        ((Button) findViewById(R.id.leftButton)).setVisibility(View.INVISIBLE);

        Button rightButton = ((Button) findViewById(R.id.rightButton));

        rightButton.setVisibility(View.VISIBLE);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterBalanceActivity.this, MeTodayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        clearWaterToDrinkTextView = (TextView)findViewById(R.id.clear_water_to_drink);
        dayNormTextView = (TextView)findViewById(R.id.day_norm);
        SqlAdapter sqlAdapter = new SqlAdapter(this);
        dayInfo = sqlAdapter.DayInfo(DateTime.now());
        sqlAdapter.Close();

        setupDateLabel();
        setTabsOnClickListeners();
        setDrinkNowOnClickListener();
        setupWaterBalanceGraph();
        updateWaterLabels();
        updateWaterIndicator();
    }

    /**
     * Builds the pie from two slices measured in the same units as the norm; the second color goes
     * to the second slice.
     */
    private void setupWaterBalanceGraph() {
        LinearLayout Water = (LinearLayout)findViewById(R.id.water);
        int [] defaultAndBlue = new int[] {
                BLUE_COLOR, WHITE_COLOR
        };

        int [] redAndDefault = new int[] {
                WHITE_COLOR, RED_COLOR
        };

        float [] waterPieData;
        float [] waterValues;
        int waterNorm = dayInfo.norm.Water;
        float currentWaterBalance = dayInfo.stats.WaterAmountPlus - dayInfo.stats.WaterAmountMinus;

        // A deficit puts the remainder of the norm first and the missing amount in red, e.g. norm
        // 2000 with balance -500 gives {1500, 500}, which becomes {270, 90} degrees.
        if (currentWaterBalance < 0) {
            waterPieData = new float[] { waterNorm + currentWaterBalance, -1 * currentWaterBalance };
            waterValues = calculateData(waterPieData);
            Water.addView(new PieChart(this, waterValues, redAndDefault, true));
        } else {
            // Above the norm, nothing is left of it, so the achieved part fills the pie.
            waterPieData = new float[] { currentWaterBalance, Math.max(0, waterNorm - currentWaterBalance) };
            waterValues = calculateData(waterPieData);
            Water.addView(new PieChart(this, waterValues, defaultAndBlue, true));
        }
    }

    private void updateWaterIndicator() {
        // Ratio of the balance to the norm; the float cast avoids integer division, e.g. 800 /
        // 2000 gives 0.4.
        float coeficient = (dayInfo.stats.WaterAmountPlus - dayInfo.stats.WaterAmountMinus) / (float)dayInfo.norm.Water;

        ImageView waterImage = (ImageView)findViewById(R.id.water_image);
        // Lower ratios pick higher-numbered images: 0.4 gives level_3, -0.35 gives level_6, and 1
        // or more gives level_1.
        if (coeficient < -0.5) {
            waterImage.setImageDrawable(getResources().getDrawable(R.drawable.water_balance_level_7));
        } else if (coeficient < -0.3) {
            waterImage.setImageDrawable(getResources().getDrawable(R.drawable.water_balance_level_6));
        } else if (coeficient < 0) {
            waterImage.setImageDrawable(getResources().getDrawable(R.drawable.water_balance_level_5));
        } else if (coeficient < 0.3) {
            waterImage.setImageDrawable(getResources().getDrawable(R.drawable.water_balance_level_4));
        } else if (coeficient >= 0.3 && coeficient < 0.5) {
            waterImage.setImageDrawable(getResources().getDrawable(R.drawable.water_balance_level_3));
        } else if (coeficient >= 0.5 && coeficient < 1) {
            waterImage.setImageDrawable(getResources().getDrawable(R.drawable.water_balance_level_2));
        } else {
            waterImage.setImageDrawable(getResources().getDrawable(R.drawable.water_balance_level_1));
        }
    }

    private void updateWaterLabels() {
        // The halving happens before the cast, so an odd norm is rounded down, e.g. 2001 gives
        // 1000.
        Float clearWater = (float)(dayInfo.norm.Water / 2);
        // Values over 1000 ml are shown in litres with one decimal, e.g. 2400 gives 1200, shown as
        // 1.2 l; exactly 1000 stays in millilitres.
        if (clearWater > 1000) {
            clearWater = clearWater / 1000;
            clearWaterToDrinkTextView.setText(String.format("%.1f %s.", clearWater, getString(R.string.l)));
        } else {
            clearWaterToDrinkTextView.setText(String.format("%.0f %s.", clearWater, getString(R.string.ml)));
        }

        if (dayInfo.norm.Water > 1000) {
            dayNormTextView.setText(String.format("%.1f %s.", dayInfo.norm.Water / 1000.0f, getString(R.string.l)));
        } else {
            dayNormTextView.setText(String.format("%.0f %s.", (float)dayInfo.norm.Water, getString(R.string.ml)));
        }

        TextView clearTextView = (TextView)findViewById(R.id.clearWaterTextView);

        // The clear-water hint always shows 1.5 l, independent of the norm; both formats use the
        // default locale's decimal separator.
        String waterString = String.format(getString(R.string.clear_water_update).toUpperCase(), String.format("%.1f %s.", 1.5f, getString(R.string.l)));
        clearTextView.setText(waterString);
    }

    /**
     * Converts the values in place to degrees in proportion to their sum, so the returned array,
     * which is the same array, adds up to 360.
     */
    private float[] calculateData(float[] data) {
        float total = 0.0f;
        int i;
        for (i = 0; i < data.length; i++) {
            total += data[i];
        }
        for (i = 0; i < data.length; i++) {
            data[i] = 360 * (data[i] / total);
        }
        return data;
    }

    private void setupDateLabel() {
        TextView dateDay = (TextView)findViewById(R.id.date_day);
        TextView dateMonth = (TextView)findViewById(R.id.date_month);

        // The label uses the current day rather than the day of the loaded info, although both
        // come from DateTime.now() in onCreate.
        DateTime date = DateTime.now();

        dateDay.setText(String.valueOf(date.getDayOfMonth()));
        // The "MMM" pattern gives the short month name in the default locale.
        dateMonth.setText(date.toString("MMM"));
    }

    private void setDrinkNowOnClickListener() {
        findViewById(R.id.drink_now_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DrinksActivity without a date, so drinks are logged for the current
                // moment.
                startActivity(new Intent(WaterBalanceActivity.this, DrinksActivity.class));
            }
        });
    }

    private void setTabsOnClickListeners() {
        findViewById(R.id.dairy_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WaterBalanceActivity.this, DiaryActivity.class));
            }
        });

        findViewById(R.id.advices_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterBalanceActivity.this, InfoActivity.class);
                // All three info tabs open InfoActivity and differ only in the InfoType extra.
                intent.putExtra("InfoType", IDEnums.InfoType.INFO_TYPE_ADVICES);
                startActivity(intent);
            }
        });

        findViewById(R.id.facts_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterBalanceActivity.this, InfoActivity.class);
                intent.putExtra("InfoType", IDEnums.InfoType.INFO_TYPE_FACTS);
                startActivity(intent);
            }
        });

        findViewById(R.id.about_water_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterBalanceActivity.this, InfoActivity.class);
                intent.putExtra("InfoType", IDEnums.InfoType.INFO_TYPE_ABOUT);
                startActivity(intent);
            }
        });
    }
}
