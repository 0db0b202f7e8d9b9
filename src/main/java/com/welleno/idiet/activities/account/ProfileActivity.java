/*
 * Profile screen where the user edits name, height, weight, sex, birthday and the notification
 * setting, and can log out, erase the diary or start a content update. Picks from the height,
 * weight and date dialogs are held in fields and only written to IDSavedValues when Save passes
 * checkInputData. Save also stores a day norm in the local database and sends weight and user-info
 * requests. Erasing sends one request, and its response clears local day norms and foods and sends
 * PA level and weight again. Every response comes back to requestFinishedWithResponse, and
 * isClearData picks the message shown once getRequestCount reaches zero.
 */
package com.welleno.idiet.activities.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.TestPopupActivity;
import com.welleno.idiet.adapters.WeighWheelAdapter;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.database.UpdateManager;
import com.welleno.idiet.database.UpdateManager.OnUpdateListener;
import com.welleno.idiet.fragments.DatePickerFragment;
import com.welleno.idiet.fragments.DatePickerFragment.OnDatePickListener;
import com.welleno.idiet.requests.IDEraseDiaryRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDSetPALevelRequest;
import com.welleno.idiet.requests.IDSetUserInfoRequest;
import com.welleno.idiet.requests.IDSetWeightRequest;
import com.welleno.idiet.responses.IDEraseDiaryResponse;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.AlarmSettings;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.joda.time.DateTime;

public class ProfileActivity extends FlurrySessionActivity implements
		OnCheckedChangeListener, IDResponseListener,
		OnUpdateListener {

	public static final String INTENT_EXTRA_REGISTRATION = "INTENT_EXTRA_REGISTRATION";

	private EditText nameView;
	private TextView heightView;
	private TextView weightView;
	private ToggleButton sexButton;
	private ToggleButton notificationsButton;
	private TextView ageView;

	private TextView changeWeightAndLoadView;
	
	private TextView clearAllDataView;

	/**
	 * Birthday chosen in the date picker; save turns it into the stored birthday, so it must be
	 * set before Save is pressed.
	 */
	private Date dob;

	/**
	 * First value in each picker list, used to turn a list index into centimetres or whole
	 * kilograms and back.
	 */
	private final int HEIGHT_OFFSET = 140;
	private final int WEIGHT_OFFSET = 40;

	boolean heightSpinnerfirstTimeFiers = true;
	boolean weightSpinnerfirstTimeFiers = true;

	/**
	 * Pending edits from the dialogs; they stay on screen only until Save copies them into
	 * IDSavedValues.
	 */
	private Integer selectedHeight = 0;
	private Float selectedWeight = 0f;
	/**
	 * Positions last chosen on the kilogram and 100-gram wheels, so the weight dialog reopens on
	 * the same value.
	 */
	private int selectedKgIndex = 0;
	private int selectedGrIndex = 0;
	private SpinnerDialog spinnerDialog;
	
	/**
	 * Set to true by the erase flow and false by Save, so the shared response handler knows which
	 * completion message to show.
	 */
	private boolean isClearData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		nameView = (EditText) findViewById(R.id.enter_name);
		heightView = (TextView) findViewById(R.id.enter_height);
		weightView = (TextView) findViewById(R.id.enter_weight);
		sexButton = (ToggleButton) findViewById(R.id.sexButton);
		ageView = (TextView) findViewById(R.id.enter_age);
		
		notificationsButton = (ToggleButton) findViewById(R.id.notificationButton);
		// The toggle is inverted: checked means notifications are off, matching the save handler,
		// which writes false when it is checked.
		notificationsButton.setChecked(!IDSavedValues.isNotificationsOn());
		if (notificationsButton.isChecked())
		{
			// Label side and padding follow the checked state; the listener below repeats the same
			// rule so the look stays right after each tap.
			notificationsButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			notificationsButton.setPadding(IDUtilities.getPxFromDp(50, this), 0, 0, 0);
		} else {
			notificationsButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			notificationsButton.setPadding(0, 0, IDUtilities.getPxFromDp(50, this), 0);
		}
		notificationsButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							notificationsButton.setGravity(Gravity.LEFT
									| Gravity.CENTER_VERTICAL);
							notificationsButton.setPadding(IDUtilities.getPxFromDp(50, ProfileActivity.this), 0, 0, 0);
						} else {
							notificationsButton.setGravity(Gravity.RIGHT
									| Gravity.CENTER_VERTICAL);
							notificationsButton.setPadding(0, 0, IDUtilities.getPxFromDp(50, ProfileActivity.this), 0);
						}
					}
				});
		
		clearAllDataView = (TextView) findViewById(R.id.clear_all_data);
		clearAllDataView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearAllData();
			}
		});
		
		// The update row stays hidden unless the saved content language differs from the device
		// language.
		if (IDSavedValues.contentLanguage() != IDUtilities.deviceLanguage())
		{
			View updateView = findViewById(R.id.updateLayout);
			updateView.setVisibility(View.VISIBLE);
			updateView.setOnClickListener(onUpdateClickListener);
		}

		changeWeightAndLoadView = (TextView) findViewById(R.id.change_weight_and_load);
		changeWeightAndLoadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfileActivity.this,
						WeightActivity.class);
				ProfileActivity.this.startActivity(intent);
			}
		});

		Button exitButton = (Button) findViewById(R.id.rightButton);
		exitButton.setVisibility(View.VISIBLE);
		exitButton.setText(R.string.exit);
		exitButton.setBackgroundResource(R.drawable.nav_bar_button);
		exitButton.getLayoutParams().width = IDUtilities.getPxFromDp(75, this);
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out clears the stored access key, then CLEAR_TOP with NEW_TASK starts
				// the login screen, and finish removes this screen from the back stack.
				IDSavedValues.setAccessKey(null);

				Intent intent = new Intent(ProfileActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ProfileActivity.this.startActivity(intent);
				ProfileActivity.this.finish();
			}
		});

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.INVISIBLE);
		leftButton.setText("Тест");
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfileActivity.this,
						TestPopupActivity.class));
			}
		});

		nameView.setText(IDSavedValues.getName());
		heightView.setText(IDSavedValues.getHeight().toString());
		selectedHeight = IDSavedValues.getHeight();

		weightView.setText(IDSavedValues.getWeight().toString());
		selectedWeight = IDSavedValues.getWeight();

		// Turns the stored weight into wheel positions, for example 72.5 kg gives kilogram index
		// 72 - 40 = 32 and gram index 725 - 720 = 5, which is the 500 g entry.
		selectedKgIndex = selectedWeight.intValue()
				- WEIGHT_OFFSET;
		selectedGrIndex = (int) ((selectedWeight * 10)
				- (selectedWeight.intValue() * 10));

		ageView.setText(String.valueOf(IDUtilities.ageFromBirthday(IDSavedValues.getBirthday())));
		dob = IDSavedValues.getBirthday();

		// Checked means male; the two states use different paddings, 45 dp on the left against 40
		// dp on the right.
		sexButton.setChecked(IDSavedValues.getSex() == IDEnums.Sex.MALE);
		if (sexButton.isChecked()) {
			sexButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sexButton.setPadding(IDUtilities.getPxFromDp(45, this), 0, 0, 0);
		} else {
			sexButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			sexButton.setPadding(0, 0, IDUtilities.getPxFromDp(40, this), 0);
		}
		sexButton.setOnCheckedChangeListener(this);

		List<String> listOfHeight = new ArrayList<String>();
		for (int i = HEIGHT_OFFSET; i < 220; i++) {
			listOfHeight.add(i + " "
					+ getString(R.string.cm) + ".");
		}

		Button saveBtn = (Button) findViewById(R.id.save_button);
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is saved or sent unless the name is non-empty and height and weight are
				// non-zero.
				if (checkInputData(nameView.getText().toString())) {
					String name = ProfileActivity.this.nameView.getText().toString();
					Integer height = ProfileActivity.this.selectedHeight;
					Float weight = ProfileActivity.this.selectedWeight;
					Integer sex = ProfileActivity.this.sexButton.isChecked() ? IDEnums.Sex.MALE : IDEnums.Sex.FEMALE;
					DateTime birthday = new DateTime(ProfileActivity.this.dob);
					
					IDSavedValues.setName(name);
					IDSavedValues.setHeight(height);
					IDSavedValues.setWeight(weight);
					IDSavedValues.setBirthday(birthday.toDate());
					IDSavedValues.setSex(sex);
					
					// Checked stores notifications as off and stops the alarm; unchecked stores
					// them as on and starts the alarm service.
					if (notificationsButton.isChecked())
					{
						IDSavedValues.setIsNotificationsOn(false);
						AlarmSettings.stopAlarm(ProfileActivity.this);
					} else {
						IDSavedValues.setIsNotificationsOn(true);
						AlarmSettings.startAlarmService(ProfileActivity.this);
					}
					
					// The spinner stays up until requestFinishedWithResponse sees no pending
					// requests or an error arrives.
					spinnerDialog = SpinnerDialog.show(ProfileActivity.this);
					isClearData = false;
					
					SqlAdapter sqlAdapter = new SqlAdapter(ProfileActivity.this);
					// A day norm for the new weight is written with the current time and the PA
					// level already saved.
					sqlAdapter.insertDayNorm(weight, IDSavedValues.getUserPALevel(), DateTime.now());
					sqlAdapter.Close();

					// generating and posting requests to server
					IDSetWeightRequest setWeightRequest = new IDSetWeightRequest(weight, ProfileActivity.this);
					setWeightRequest.sendRequest();
							
					IDSetUserInfoRequest setUserInfoRequest = new IDSetUserInfoRequest(
							name, height, sex, birthday, ProfileActivity.this);
					setUserInfoRequest.sendRequest();
				}
			}
		});

		TextView topPanelTitle = (TextView) findViewById(R.id.top_panel_title);
		topPanelTitle.setText(R.string.profile);
	}
	
	/**
	 * Asks for confirmation first; only the positive button shows the spinner, marks the
	 * clear-data flow and sends the erase request.
	 */
	protected void clearAllData() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						spinnerDialog = SpinnerDialog.show(ProfileActivity.this);
						isClearData = true;

						IDEraseDiaryRequest request = new IDEraseDiaryRequest(ProfileActivity.this);
						request.sendRequest();

						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.setTitle(R.string.profile);
		builder.setMessage(R.string.are_you_sure_you_want_to_delete_all_statistic_data_);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Returns true only when all three checks pass; an empty name, or height or weight still at 0,
	 * fails it.
	 */
	public boolean checkInputData(String name) {
		boolean result;

		if (name.length() > 0 && selectedHeight != 0 && selectedWeight != 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Handles the sex toggle only, since it is the only view given this activity as its listener;
	 * it repeats the gravity and padding rule used in onCreate.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			sexButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sexButton.setPadding(IDUtilities.getPxFromDp(45, this), 0, 0, 0);
		} else {
			sexButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			sexButton.setPadding(0, 0, IDUtilities.getPxFromDp(40, this), 0);
		}
	}

	/**
	 * The View parameter is unused. A picked date is kept only if ageFromBirthday gives more than
	 * 17, so the user is at least 18; otherwise an alert is shown and dob stays as it was.
	 */
	public void showDatePickerDialog(View v) {
		DatePickerFragment dataPicker = new DatePickerFragment();
		dataPicker.setOnDatePickClickListener(new OnDatePickListener() {

			@Override
			public void onDatePick(Date selectedDate) {
				if (IDUtilities.ageFromBirthday(selectedDate) > 17) {
					dob = selectedDate;
					ageView.setTextColor(Color.parseColor("#0c91ed"));
					ageView.setText(String.valueOf(IDUtilities.ageFromBirthday(dob)));
				} else {
					IDUtilities.showAlertDialog("iDiet",
							ProfileActivity.this.getResources().getString(
									R.string.you_must_be_at_least_18_years),
							ProfileActivity.this);
				}
			}
		});
		dataPicker.show(getSupportFragmentManager(), "datePicker");
	}

	public void chooseHeight(View v) {
		showHeightDialog();
	}

	public void chooseWeight(View v) {
		showWeightDialog();
	}

	/**
	 * Sets the birthday directly, without the age check that the date picker applies.
	 */
	public void setDOB(Date date) {
		this.dob = date;
	}

	/**
	 * Builds two wheels: kilograms 40 to 299 and hundreds of grams 0 to 900, and opens them on the
	 * stored indices.
	 */
	private final void showWeightDialog() {
		final Dialog weightPicker = new Dialog(this);
		weightPicker.setContentView(R.layout.weight_picker);
		weightPicker.setTitle(getString(R.string.weight));

		final ArrayList<Integer> kg = new ArrayList<Integer>();
		// The list starts at WEIGHT_OFFSET, so index 0 is 40 kg and index n is n + 40 kg.
		for (int i = WEIGHT_OFFSET; i < 300; i++) {
			kg.add(i);
		}

		 final WheelView kgPicker = (WheelView)
		 weightPicker.findViewById(R.id.kg);
		 kgPicker.setViewAdapter(new WeighWheelAdapter(this, true, kg));
		 kgPicker.setCurrentItem(selectedKgIndex);

		final ArrayList<Integer> gr = new ArrayList<Integer>();
		// Ten entries, 0, 100, ... 900, so the gram index is the first decimal digit of the
		// weight.
		for (int i = 0; i < 1000; i = i + 100) {
			gr.add(i);
		}

		final WheelView grPicker = (WheelView)
		 weightPicker.findViewById(R.id.gr);
		 grPicker.setViewAdapter(new WeighWheelAdapter(this, false, gr));
		 grPicker.setCurrentItem(selectedGrIndex);

		Button btnSet = (Button) weightPicker.findViewById(R.id.set);
		btnSet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedKgIndex = kgPicker.getCurrentItem();
				selectedGrIndex = grPicker.getCurrentItem();
				// Kilograms plus grams over 1000, for example index 32 and index 5 give 72 + 500 /
				// 1000 = 72.5.
				selectedWeight = kg.get(selectedKgIndex)
						+ (float) gr.get(selectedGrIndex) / 1000;
				weightView.setTextColor(Color.parseColor("#0c91ed"));
				weightView.setText(selectedWeight.toString() + " "
						+ ProfileActivity.this.getString(R.string.kg));
				weightPicker.dismiss();
			}
		});
		Button btnCancel = (Button) weightPicker.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weightPicker.dismiss();
			}
		});
		weightPicker.show();
	}

	/**
	 * Lists 140 heights from 140 to 279 cm and opens with the stored height checked, for example
	 * 175 cm is index 35.
	 */
	private final void showHeightDialog() {
		String[] heightItems = new String[140];
		for (int i = 0; i < heightItems.length; i++) {
			heightItems[i] = (i + HEIGHT_OFFSET) + " " + getString(R.string.cm)
					+ ".";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.height));
		builder.setSingleChoiceItems(heightItems, selectedHeight - HEIGHT_OFFSET,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// The row index turns back into centimetres, for example row 35 gives 175;
						// only the field and label change until Save.
						selectedHeight = whichButton + HEIGHT_OFFSET;
						heightView.setTextColor(Color.parseColor("#0c91ed"));
						heightView.setText(selectedHeight.toString() + " "
								+ getString(R.string.cm));
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void requestFinishedWithResponse(IDRequest request,
			IDResponse response) {
		// Only an exact IDEraseDiaryResponse triggers the local wipe; responses to the other
		// requests go straight to the completion check below.
		if (response.getClass() == IDEraseDiaryResponse.class) {
			SqlAdapter sqlAdapter = new SqlAdapter(ProfileActivity.this);
			sqlAdapter.deleteAllDayNorms();
			sqlAdapter.deleteAllFoods();
			sqlAdapter.Close();
			
			// After the wipe, the stored PA level and weight are sent again, using values kept in
			// IDSavedValues rather than the cleared tables.
			IDSetPALevelRequest setPALevelRequest = new IDSetPALevelRequest(IDSavedValues.getUserPALevel(), ProfileActivity.this);
			setPALevelRequest.sendRequest();
			
			IDSetWeightRequest setWeightRequest = new IDSetWeightRequest(IDSavedValues.getWeight(), ProfileActivity.this);
			setWeightRequest.sendRequest();
		}
		// With several requests sent by one action, the spinner closes and the message appears
		// only on the response where getRequestCount returns 0.
		if (IDRequest.getRequestCount() == 0)
		{
			spinnerDialog.dismiss();
			if (isClearData)
			{
				IDUtilities.showAlertDialog(getString(R.string.app_name), getString(R.string.data_delete_successfully), this);
			} else {
				// After a normal save the screen goes back and a toast confirms that the changes
				// were saved.
				onBackPressed();
				Toast.makeText(this, getString(R.string.change_saved), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void requestFinishedWithError(IDRequest request, IDError error) {
		// Any single error closes the spinner at once, even if other requests are still pending,
		// and handling is passed to IDResponseErrors.
		spinnerDialog.dismiss();
		IDResponseErrors.handleResponseError(request, error, this);
	}
	
	OnClickListener onUpdateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new UpdateManager is made for each tap, and this activity is set as its listener
			// after the update has started.
			UpdateManager updateManager = new UpdateManager(ProfileActivity.this);
			updateManager.startContentUpdate();
			updateManager.setOnUpdateListener(ProfileActivity.this);
		}
	};

	@Override
	public void onUpdateFailed() {

	}

	@Override
	public void onUpdateFinished() {
		// On success the update row is hidden, a toast is shown and the content-message flag is
		// reset to false.
		findViewById(R.id.updateLayout).setVisibility(View.GONE);
		Toast.makeText(this, getString(R.string.update_successfully_done), Toast.LENGTH_SHORT).show();
		IDSavedValues.setIsContentMessageShowed(false);
	}
}
