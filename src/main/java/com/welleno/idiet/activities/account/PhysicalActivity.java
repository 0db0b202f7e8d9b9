/*
 * Lets the user pick one of six physical-activity levels, shown as layout rows numbered 1 to 6
 * from top to bottom. Tapping a row marks it and stores the level in IDSavedValues. It also writes
 * a day norm for the saved weight to the local database and sends the weight and the level to the
 * server. The response and error callbacks treat both outcomes the same way. Outside registration,
 * the first callback finishes the screen with RESULT_OK and the chosen level. During registration,
 * a Continue button sends the same data for the incoming level, or goes straight to
 * MeTodayActivity once a row has been tapped.
 */
package com.welleno.idiet.activities.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDSetPALevelRequest;
import com.welleno.idiet.requests.IDSetWeightRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class PhysicalActivity extends FlurrySessionActivity implements
		IDResponseListener {

	/**
	 * Holds the row views in layout order. A row's position plus one is its level, so the order of
	 * adds in initRows defines the level numbers.
	 */
	private ArrayList<View> rows = new ArrayList<View>();
	// Index of User LEVEL. Default value is 1.
	private Integer currentLoadIndex;
	/**
	 * Decides whether the Continue button appears and what the callbacks do after a request
	 * finishes.
	 */
	private boolean isRegistration;
	private SpinnerDialog spinnerDialog;
	/**
	 * Set once any row has been tapped. After that, Continue only moves on without sending data
	 * again.
	 */
	private boolean isPALevelSet;
	/**
	 * Marks data that was sent from Continue, so that in registration mode only the callback that
	 * follows it opens MeTodayActivity.
	 */
	private boolean isContinueButtonClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_physical);

		// A missing extra gives level 1, the first row. A value outside 1 to 6 leaves every row
		// unmarked.
		currentLoadIndex = getIntent().getIntExtra(
				"INTENT_EXTRA_LOAD_INDEX", 1);
		isRegistration = getIntent().getBooleanExtra(
				"INTENT_EXTRA_REGISTRATION", false);

		final TextView title = (TextView) findViewById(R.id.top_panel_title);
		title.setText(R.string.physical_activity);

		initRows();

		if (isRegistration) {
			((FrameLayout) findViewById(R.id.go_in_layout))
					.setVisibility(View.VISIBLE);
			final Button continueButton = (Button) findViewById(R.id.go_in);
			continueButton.setOnClickListener(continueClickListener);
		}

		// Set to cancelled up front so that leaving with Back reports no level. finishWithResult
		// replaces this with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);

	}

	private void initRows() {
		rows.add(findViewById(R.id.row_1));
		rows.add(findViewById(R.id.row_2));
		rows.add(findViewById(R.id.row_3));
		rows.add(findViewById(R.id.row_4));
		rows.add(findViewById(R.id.row_5));
		rows.add(findViewById(R.id.row_6));

		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).setOnClickListener(clickListener);
			if (i + 1 == currentLoadIndex) {
				rows.get(i).findViewById(R.id.activity_checkmark)
						.setVisibility(View.VISIBLE);
			}
		}
	}

	// Listener. for checkmark and keeping LOAD level .
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isPALevelSet = true;

			// add index of User LOAD LEVEL.
			currentLoadIndex = rows.indexOf(v) + 1;
			IDSavedValues.setUserPALevel(currentLoadIndex);

			// Setting LOAD level and checkmark.
			for (View row : rows) {
				row.findViewById(R.id.activity_checkmark).setVisibility(
						View.INVISIBLE);
			}
			v.findViewById(R.id.activity_checkmark).setVisibility(View.VISIBLE);

			spinnerDialog = SpinnerDialog.show(PhysicalActivity.this);

			SqlAdapter sqlAdapter = new SqlAdapter(PhysicalActivity.this);
			// The day norm is written on the main thread before either request goes out.
			sqlAdapter.insertDayNorm(IDSavedValues.getWeight(),
					currentLoadIndex, DateTime.now());
			sqlAdapter.Close();

			// Two requests go out with this activity as listener, so each tap can trigger two
			// callbacks. Outside registration, the first of them already finishes the screen.
			IDSetWeightRequest weightRequest = new IDSetWeightRequest(
					IDSavedValues.getWeight(), PhysicalActivity.this);
			weightRequest.sendRequest();

			IDSetPALevelRequest request = new IDSetPALevelRequest(
					currentLoadIndex, PhysicalActivity.this);
			request.sendRequest();
		}
	};
	View.OnClickListener continueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no row tapped, this sends the incoming level (default 1) exactly as a tap
			// would. After a tap the data has already been sent, so it only moves on.
			if (!isPALevelSet) {
				isContinueButtonClicked = true;

				spinnerDialog = SpinnerDialog.show(PhysicalActivity.this);

				SqlAdapter sqlAdapter = new SqlAdapter(PhysicalActivity.this);
				sqlAdapter.insertDayNorm(IDSavedValues.getWeight(),
						currentLoadIndex, DateTime.now());
				sqlAdapter.Close();

				IDSetWeightRequest weightRequest = new IDSetWeightRequest(
						IDSavedValues.getWeight(), PhysicalActivity.this);
				weightRequest.sendRequest();

				IDSetPALevelRequest request = new IDSetPALevelRequest(
						currentLoadIndex, PhysicalActivity.this);
				request.sendRequest();
			} else {
				Intent intent = new Intent(PhysicalActivity.this,
						MeTodayActivity.class);
				// CLEAR_TOP brings an existing MeTodayActivity back to the top by removing the
				// activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	};

	private void finishWithResult() {
		Intent result = new Intent();
		// The level goes back under the same extra key that the incoming level was read from.
		result.putExtra("INTENT_EXTRA_LOAD_INDEX", currentLoadIndex);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	public void requestFinishedWithResponse(IDRequest request,
			IDResponse response) {
		spinnerDialog.dismiss();

		// In registration, a callback after a row tap only dismisses the spinner. A callback after
		// Continue moves on and clears the flag, so the second request's callback does not start
		// the activity again.
		if (!isRegistration) {
			finishWithResult();
		} else if (isContinueButtonClicked) {
			isContinueButtonClicked = false;
			Intent intent = new Intent(this, MeTodayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void requestFinishedWithError(IDRequest request, IDError error) {
		// Errors are handled exactly like responses: the screen still closes or moves on, and no
		// message is shown.
		spinnerDialog.dismiss();

		if (!isRegistration) {
			finishWithResult();
		} else if (isContinueButtonClicked) {
			isContinueButtonClicked = false;
			Intent intent = new Intent(this, MeTodayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

}
