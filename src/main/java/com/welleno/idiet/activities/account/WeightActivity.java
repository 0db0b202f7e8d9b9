/*
 * Shows the user's weight against an optimum range, lets them pick a new weight on two wheels and
 * records the user's physical load level. onCreate first loads the saved weight, load level and
 * optimum bounds into fields, then finds the views and draws them from those fields. Picking a
 * weight updates the bars and labels, then saves the weight to preferences, the local database and
 * the server. The server request shows a spinner that the response callbacks dismiss. The load
 * level comes back from PhysicalActivity through onActivityResult, and the enter button moves on
 * to MeTodayActivity.
 */
package com.welleno.idiet.activities.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.adapters.WeighWheelAdapter;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDSetWeightRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.AlarmSettings;
import com.welleno.idiet.tools.IDOperations;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.SpinnerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kankan.wheel.widget.WheelView;

import org.joda.time.DateTime;

public class WeightActivity extends FlurrySessionActivity implements IDResponseListener {

    /**
     * Smallest kilogram value on the wheel, so a wheel index is kilograms minus 40; for example,
     * 72 kg sits at index 32.
     */
    private static final int WEIGHT_OFFSET = 40;
    /**
     * Intent extra key used both ways: it sends the current load level to PhysicalActivity and
     * reads the chosen level back from its result.
     */
    public static final String INTENT_EXTRA_LOAD_INDEX = "INTENT_EXTRA_LOAD_INDEX";
    /**
     * Request code matched in onActivityResult so that only PhysicalActivity's result changes the
     * load level.
     */
    private static final int CHANGE_LOAD_REQUEST_CODE = 10;
    //layout params
    private TextView titleTextView;

    private TextView dateTextView;


    private ProgressBar currentWeightBlueBar;
    private ProgressBar currentWeightYellowBar;
    private ProgressBar currentWeightRedBar;

    private TextView currentWeightLabel;
    private TextView optimumWeightLabel;
    private TextView checkWeightTextView;
    private ImageView changeLoadImageView;

    private View gotoPhysicalACtivityRow;
    private View chooseWeightRow;
    private Button goNextScreenButton;

    //weight wheels
    private int selectedKgIndex = 0;
    /**
     * Index on the decimal wheel, 0 to 9, where each step is 100 g (0.1 kg).
     */
    private int selectedGrIndex = 0;
    /**
     * Physical load level, 1 to 6, shown as one of the bar images; other values fall back to the
     * level 1 image.
     */
    private int loadIndex;
    private float selectedWeight;
    private SpinnerDialog spinnerDialog;

    /**
     * Optimum range bounds in whole kilograms, truncated from IDOperations; they drive both the
     * range label and which bar colour is shown.
     */
    private int optWeightStart, optWeightEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_activity);

        // Must run before updateWeightRelatedControls below, because that method reads
        // selectedWeight and the optimum bounds set here.
        setInitiailValues();

        // Restarts the notification alarms each time this screen is created, but only when the
        // saved notification setting is on.
        if (IDSavedValues.isNotificationsOn()) {
            AlarmSettings.startAlarmService(this);
        }

        dateTextView = (TextView) findViewById(R.id.date_label);
        // The pattern gives the full weekday, day number and full month name in the default
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, d MMMM");
        dateTextView.setText(simpleDateFormat.format(new Date()));

        titleTextView = (TextView) findViewById(R.id.top_panel_title);
        titleTextView.setText(R.string.weight);

        currentWeightBlueBar = (ProgressBar) findViewById(R.id.current_weight_progress_blue);
        currentWeightYellowBar = (ProgressBar) findViewById(R.id.current_weight_progress_yellow);
        currentWeightRedBar = (ProgressBar) findViewById(R.id.current_weight_progress_red);

        currentWeightLabel = (TextView) findViewById(R.id.current_weight_label);
        optimumWeightLabel = (TextView) findViewById(R.id.optimum_weight_label);
        checkWeightTextView = (TextView) findViewById(R.id.current_weight_value);

        // The three bars and three labels used here must already be found above, or this call
        // fails on unset views.
        updateWeightRelatedControls(selectedWeight);

        changeLoadImageView = (ImageView) findViewById(R.id.current_load_image);
        setupChangeLoadImageView();

        gotoPhysicalACtivityRow = findViewById(R.id.drill_to_physical_activity);
        gotoPhysicalACtivityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WeightActivity.this, PhysicalActivity.class);
                intent.putExtra(INTENT_EXTRA_LOAD_INDEX, loadIndex);
                // Passes the current level so the next screen can preselect it; the result arrives
                // in onActivityResult.
                startActivityForResult(intent, CHANGE_LOAD_REQUEST_CODE);
            }
        });

        chooseWeightRow = findViewById(R.id.choose_weight);
        chooseWeightRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCheckWeightDialog();
            }
        });

        goNextScreenButton = (Button) findViewById(R.id.go_in);
        goNextScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WeightActivity.this, MeTodayActivity.class);
                // CLEAR_TOP reuses an existing MeTodayActivity in the task and drops the
                // activities above it, and finish() also removes this screen from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_LOAD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Falls back to level 5 if the result does not carry the extra, then redraws the load
            // image.
            loadIndex = data.getIntExtra(INTENT_EXTRA_LOAD_INDEX, 5);
            setupChangeLoadImageView();
        }
    }

    /**
     * Shows the spinner before anything else, so the response callbacks below have a dialog to
     * dismiss. Saves the weight to preferences and writes a day-norm row with the saved load level
     * and the current time. Only then does it send the weight to the server, with this activity as
     * the listener.
     */
    protected void saveUpdatedWeight(float newWeight) {
        spinnerDialog = SpinnerDialog.show(this);

        IDSavedValues.setWeight(newWeight);
        SqlAdapter db = new SqlAdapter(this);
        db.insertDayNorm(newWeight, IDSavedValues.getUserPALevel(), DateTime.now());
        db.Close();

        IDSetWeightRequest request = new IDSetWeightRequest(newWeight, this);
        request.sendRequest();
    }

    /**
     * Refreshes both weight labels and the range label, then shows exactly one of the three bars,
     * chosen by where the weight falls against the optimum range.
     */
    protected void updateWeightRelatedControls(float newWeight) {
        selectedWeight = newWeight;
        String captionString = selectedWeight + " " + getString(R.string.kg) + ".";
        checkWeightTextView.setText(captionString);
        currentWeightLabel.setText("" + selectedWeight);
        String optimumWeight = "" + optWeightStart + " - " + optWeightEnd;
        optimumWeightLabel.setText(optimumWeight);

        if (selectedWeight < optWeightStart) {
            currentWeightBlueBar.setVisibility(View.VISIBLE);
            currentWeightRedBar.setVisibility(View.GONE);
            currentWeightYellowBar.setVisibility(View.GONE);

            // The distance below the range is shifted from 65; for example, with a start of 60 kg
            // and a weight of 55 kg the progress is 55 - 60 + 65 = 60.
            currentWeightBlueBar.setProgress((int) (selectedWeight-optWeightStart+65));
        } else if (selectedWeight > optWeightEnd) {
            currentWeightBlueBar.setVisibility(View.GONE);
            currentWeightRedBar.setVisibility(View.VISIBLE);
            currentWeightYellowBar.setVisibility(View.GONE);

            // The distance above the range is added to 65; for example, with an end of 75 kg and a
            // weight of 80.5 kg the progress is (int) 70.5 = 70.
            currentWeightRedBar.setProgress((int) (selectedWeight-optWeightEnd+65));
        } else {
            currentWeightBlueBar.setVisibility(View.GONE);
            currentWeightRedBar.setVisibility(View.GONE);
            currentWeightYellowBar.setVisibility(View.VISIBLE);

            // Any weight inside the range, bounds included, shows a fixed level of 65.
            currentWeightYellowBar.setProgress(65);
        }
    }

    /**
     * Maps load levels 1 to 6 to their bar images; any other value shows the level 1 image.
     */
    private void setupChangeLoadImageView() {
        switch (loadIndex) {
            case 1:
                changeLoadImageView.setImageResource(R.drawable.bar_lvl1);
                break;
            case 2:
                changeLoadImageView.setImageResource(R.drawable.bar_lvl2);
                break;
            case 3:
                changeLoadImageView.setImageResource(R.drawable.bar_lvl3);
                break;
            case 4:
                changeLoadImageView.setImageResource(R.drawable.bar_lvl4);
                break;
            case 5:
                changeLoadImageView.setImageResource(R.drawable.bar_lvl5);
                break;
            case 6:
                changeLoadImageView.setImageResource(R.drawable.bar_lvl6);
                break;
            default:
                changeLoadImageView.setImageResource(R.drawable.bar_lvl1);
                break;
        }
    }

    private void setInitiailValues() {
        loadIndex =  IDSavedValues.getUserPALevel();

        selectedWeight = IDSavedValues.getWeight();
        // Turns the saved weight into wheel positions; for example, 72.5 gives a kilogram index of
        // 72 - 40 = 32 and a decimal index of 725.0 - 720 = 5, which the picker maps back to 72 +
        // 500 / 1000 = 72.5.
        selectedKgIndex = (int) selectedWeight - WEIGHT_OFFSET;
        selectedGrIndex = (int) (selectedWeight * 10 - (int) selectedWeight * 10);

        optWeightStart = (int) IDOperations.optimumMinWeightForCurrentUser();
        optWeightEnd = (int) IDOperations.optimumMaxWeightForCurrentUser();
    }

    private final void showCheckWeightDialog() {
        final Dialog weightPicker = new Dialog(this);

        weightPicker.setContentView(R.layout.weight_picker);
        weightPicker.setTitle(getString(R.string.weight));

        final ArrayList<Integer> kg = new ArrayList<Integer>();
        // Fills the kilogram wheel with 40 to 299, which is 260 entries, so a position equals
        // kilograms minus WEIGHT_OFFSET.
        for (int i = WEIGHT_OFFSET; i < 300; kg.add(i++)) ;

        final WheelView kgPicker = (WheelView) weightPicker.findViewById(R.id.kg);
        kgPicker.setViewAdapter(new WeighWheelAdapter(WeightActivity.this, true, kg));
        kgPicker.setCurrentItem(selectedKgIndex);

        final ArrayList<Integer> gr = new ArrayList<Integer>();
        // Fills the decimal wheel with gram steps 0, 100, ..., 900, which is ten entries matching
        // selectedGrIndex.
        for (int i = 0; i < 1000; i += 100) gr.add(i);

        final WheelView grPicker = (WheelView) weightPicker.findViewById(R.id.gr);
        grPicker.setViewAdapter(new WeighWheelAdapter(WeightActivity.this, false, gr));
        grPicker.setCurrentItem(selectedGrIndex);

        Button setButton = (Button) weightPicker.findViewById(R.id.set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedKgIndex = kgPicker.getCurrentItem();
                selectedGrIndex = grPicker.getCurrentItem();
                weightPicker.dismiss();

                // Rebuilds the weight from the two wheel values, for example 72 kg and 300 g give
                // 72.3, then redraws the screen and saves the new weight.
                updateWeightRelatedControls(kg.get(selectedKgIndex) + (float) gr.get(selectedGrIndex) / 1000.0f);
                saveUpdatedWeight(kg.get(selectedKgIndex) + (float) gr.get(selectedGrIndex) / 1000.0f);
            }
        });
        Button cancelButton = (Button) weightPicker.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightPicker.dismiss();
            }
        });
        weightPicker.show();
    }

    @Override
    public void requestFinishedWithResponse(IDRequest request, IDResponse response) {
        // Dismisses the spinner that saveUpdatedWeight showed before sending the request.
        spinnerDialog.dismiss();
    }

    @Override
    public void requestFinishedWithError(IDRequest request, IDError error) {
        spinnerDialog.dismiss();
        // Dismisses the spinner first, then passes the failed request and its error to the shared
        // error handler.
        IDResponseErrors.handleResponseError(request, error, this);
    }
}
