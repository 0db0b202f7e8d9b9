/*
 * Shows today's intake against the daily norm for calories, proteins, fats and carbohydrates, read
 * once from the local database in onCreate. populatePiesWithData writes the used and remaining
 * amounts into the text views and adds one two-slice pie per nutrient. A pie is red instead of
 * yellow when its norm is exceeded, and calculateData turns each pair of values into angles. The
 * text view fields must be bound before that call because it writes to them.
 */
package com.welleno.idiet.activities.food;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.customViews.PieChart;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class FoodsOnThePlateActivity extends FlurrySessionActivity {

    /**
     * Colour for a nutrient whose used amount exceeds its norm; YELLOW_COLOR is used otherwise.
     */
    public static final int RED_COLOR = Color.parseColor("#f15844");
    public static final int YELLOW_COLOR = Color.parseColor("#fdb50d");

    private TextView kCalUsedView;
    private TextView kCalBalanceView;

    private TextView proteinsUsedView;
    private TextView proteinsBalanceView;

    private TextView fatsUsedView;
    private TextView fatsBalanceView;

    private TextView carbUsedView;
    private TextView carbBalanceView;

    private Button foodOnThePlateButton;

    private IDDayInfo dayInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_the_plate);

        kCalBalanceView = (TextView) findViewById(R.id.kCalBalanceView);
        kCalUsedView = (TextView) findViewById(R.id.kCalUsedView);

        // For proteins, fats and carbohydrates each field is bound to the other id of its pair.
        // populatePiesWithData writes the used amount into the *BalanceView field and the
        // remainder into *UsedView, so the view with id proteinsUsedView shows the used amount.
        // Bindings and writes must be changed together.
        proteinsBalanceView = (TextView) findViewById(R.id.proteinsUsedView);
        proteinsUsedView = (TextView) findViewById(R.id.proteinsBalanceView);

        fatsBalanceView = (TextView) findViewById(R.id.fatsUsedView);
        fatsUsedView = (TextView) findViewById(R.id.fatsBalanceView);

        carbBalanceView = (TextView) findViewById(R.id.carbUsedView);
        carbUsedView = (TextView) findViewById(R.id.carbBalanceView);

        final Button leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.INVISIBLE);

        final Button rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodsOnThePlateActivity.this, MeTodayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        SqlAdapter adapter = new SqlAdapter(this);
        // Always loads today, whatever date FoodsActivity may have logged the food under.
        dayInfo = adapter.DayInfo(DateTime.now());

        adapter.Close();

        populatePiesWithData();

        final TextView top_panel_title = (TextView) findViewById(R.id.top_panel_title);
        top_panel_title.setText(R.string.on_the_plate);

        final TextView dateTextView = (TextView) findViewById(R.id.date_label);
        // Day name and date in the device's default locale, taken from the current time like the
        // data above.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM");
        dateTextView.setText(sdf.format(new Date()));

        foodOnThePlateButton = (Button) findViewById(R.id.food_on_the_plate_button);
        foodOnThePlateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FoodsOnThePlateActivity.this, FoodSummaryActivity.class));
            }
        });
    }

    /**
     * Each nutrient shows its used amount and its norm minus used amount, both truncated to int
     * before subtracting. For example, a norm of 2000.7 kcal with 850.9 used shows 850 used and
     * 1150 remaining. In every pair the view showing the used amount is the one that gets
     * coloured.
     */
    private void populatePiesWithData() {
        Float used_kCal = dayInfo.stats.Calories.floatValue();
        Float used_proteins = dayInfo.stats.Proteins.floatValue();
        Float used_fats = dayInfo.stats.Fats.floatValue();
        Float used_carb = dayInfo.stats.Carbohydrates.floatValue();

        Float kCal_normal = dayInfo.norm.Energy.Calories;
        Float proteins_normal = dayInfo.norm.Energy.Proteins;
        Float fats_normal = dayInfo.norm.Energy.Fats;
        Float carb_normal = dayInfo.norm.Energy.Carbohydrates;

        LinearLayout linearCal = (LinearLayout) findViewById(R.id.cal_pie);
        LinearLayout linearProt = (LinearLayout) findViewById(R.id.proteins_pie);
        LinearLayout linearFat = (LinearLayout) findViewById(R.id.fats_pie);
        LinearLayout linearCarb = (LinearLayout) findViewById(R.id.carb_pie);


        kCalBalanceView.setText("" + (kCal_normal.intValue() - used_kCal.intValue()));
        kCalUsedView.setText("" + used_kCal.intValue());

        proteinsBalanceView.setText("" + used_proteins.intValue());
        proteinsUsedView.setText("" +  (proteins_normal.intValue() - used_proteins.intValue()));

        fatsBalanceView.setText("" + used_fats.intValue());
        fatsUsedView.setText("" + (fats_normal.intValue() - used_fats.intValue()));

        carbBalanceView.setText("" + used_carb.intValue());
        carbUsedView.setText("" + (carb_normal.intValue() - used_carb.intValue()));



        // Each pie gets the used amount and the remainder, and the remainder is negative once the
        // norm is exceeded.
        float[] kCalData = new float[]{used_kCal, kCal_normal - used_kCal};
        kCalData = calculateData(kCalData);

        float[] proteinsData = new float[]{used_proteins, proteins_normal - used_proteins};
        proteinsData = calculateData(proteinsData);

        float[] fatsData = new float[]{used_fats, fats_normal - used_fats};
        fatsData = calculateData(fatsData);

        float[] carbData = new float[]{used_carb, carb_normal - used_carb};
        carbData = calculateData(carbData);

        // The remainder slice gets colour value 0, which is Color.TRANSPARENT.
        int[] colors = new int[]{YELLOW_COLOR, 0};
        int[] colorsRed = new int[]{RED_COLOR, 0};

        // A negative remainder means the norm was exceeded, so that nutrient's pie and used figure
        // turn red.
        if (kCal_normal - used_kCal < 0) {
            linearCal.addView(new PieChart(this, kCalData, colorsRed, false));
            kCalUsedView.setTextColor(RED_COLOR);
        } else {
            linearCal.addView(new PieChart(this, kCalData, colors, false));
            kCalUsedView.setTextColor(YELLOW_COLOR);
        }

        if (proteins_normal - used_proteins < 0) {
            linearProt.addView(new PieChart(this, proteinsData, colorsRed, false));
            proteinsBalanceView.setTextColor(RED_COLOR);
        } else {
            linearProt.addView(new PieChart(this, proteinsData, colors, false));
            proteinsBalanceView.setTextColor(YELLOW_COLOR);
        }


        if (fats_normal - used_fats < 0) {
            linearFat.addView(new PieChart(this, fatsData, colorsRed, false));
            fatsBalanceView.setTextColor(RED_COLOR);
        } else {
            linearFat.addView(new PieChart(this, fatsData, colors, false));
            fatsBalanceView.setTextColor(YELLOW_COLOR);
        }


        if (carb_normal - used_carb < 0) {
            linearCarb.addView(new PieChart(this, carbData, colorsRed, false));
            carbBalanceView.setTextColor(RED_COLOR);
        } else {
            linearCarb.addView(new PieChart(this, carbData, colors, false));
            carbBalanceView.setTextColor(YELLOW_COLOR);
        }


    }

    // Converts the values in place into pie slice angles in degrees.
    private float[] calculateData(float[] items) {
        // Angles are value * 360 / sum, so 500 used with 1500 remaining gives 90 and 270. With a
        // norm of 2000 and 2500 used, the pair {2500, -500} sums to 2000 and gives 450 and -90. A
        // zero sum gives NaN angles, since float division does not throw.
        float length = 0;
        for (int i = 0; i < items.length; i++) {
            length += items[i];

        }
        for (int i = 0; i < items.length; i++) {
            items[i] = 360 * (items[i] / length);
        }
        return items;
    }




}
