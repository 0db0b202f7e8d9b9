/*
 * Shows today's date and the user's daily minimum and maximum for energy, proteins, fats and
 * carbohydrates, each taken straight from IDOperations. The left header button is hidden and the
 * right one goes to MeTodayActivity.
 */
package com.welleno.idiet.activities.dailyNorms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.tools.IDOperations;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Silences the lint warning for the SimpleDateFormat built without an explicit locale in onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class DailyNormNormalActivity extends FlurrySessionActivity {

    private TextView energyMin, energyMax, proteinsMin, proteinsMax, fatsMin, fatsMax, carbMin, carbMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_daily_norm);

        TextView titleTextView = (TextView) findViewById(R.id.top_panel_title);
        titleTextView.setText(R.string.my_daily_norm);

        TextView dateTextView = (TextView) findViewById(R.id.date_label);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, d MMMM");
        dateTextView.setText(simpleDateFormat.format(new Date()));

        Button leftButton = (Button) findViewById(R.id.leftButton);
        // INVISIBLE hides the button but keeps its space, so the header layout does not shift.
        leftButton.setVisibility(View.INVISIBLE);

        Button rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DailyNormNormalActivity.this, MeTodayActivity.class);
                // CLEAR_TOP reuses an existing MeTodayActivity in the task and drops the
                // activities above it, this one included. No finish() call is made here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        energyMin = (TextView) findViewById(R.id.energy_min);
        // Each value is turned into text by concatenating it with an empty string, so it is shown
        // in its default string form.
        energyMin.setText("" +IDOperations.caloriesMinForCurrentUser());
        energyMax = (TextView) findViewById(R.id.energy_max);
        energyMax.setText("" +IDOperations.caloriesMaxForCurrentUser());

        proteinsMin = (TextView) findViewById(R.id.proteins_min);
        proteinsMin.setText("" +IDOperations.proteinsMinForCurrentUser());
        proteinsMax = (TextView) findViewById(R.id.proteins_max);
        proteinsMax.setText("" +IDOperations.proteinsMaxForCurrentUser());

        fatsMin =  (TextView) findViewById(R.id.fats_min);
        fatsMin.setText("" +IDOperations.fatsMinForCurrentUser());
        fatsMax = (TextView) findViewById(R.id.fats_max);
        fatsMax.setText("" +IDOperations.fatsMaxForCurrentUser());

        carbMin = (TextView) findViewById(R.id.carbs_min);
        carbMin.setText("" +IDOperations.carbohydratesMinForCurrentUser());
        carbMax = (TextView) findViewById(R.id.carbs_max);
        carbMax.setText("" +IDOperations.carbohydratesMaxForCurrentUser());
    }



}
