/*
 * Shows the home screen for the current day: the date, today's calorie norm, a body picture chosen
 * by body-mass index and sex, and buttons that open the profile, daily-norm, diary, food, water,
 * info, recipe and help screens. onCreate builds the views and asks the server for notifications,
 * and each notification opens a Popup activity. Every onResume reloads the diary dates and today's
 * info from SqlAdapter, then checks local alerts. It then starts a full update, shows a
 * language-change prompt, or asks when content last changed, and a newer date leads to a
 * content-update prompt. Both prompts reuse one cached dialog.
 */
package com.welleno.idiet.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.account.ProfileActivity;
import com.welleno.idiet.activities.dailyNorms.DailyNormFatActivity;
import com.welleno.idiet.activities.dailyNorms.DailyNormNormalActivity;
import com.welleno.idiet.activities.diary.DiaryActivity;
import com.welleno.idiet.activities.food.FoodsActivity;
import com.welleno.idiet.activities.popup.HardcodedPopupActionsHolder;
import com.welleno.idiet.activities.popup.Popup;
import com.welleno.idiet.activities.popup.PopupBuilder;
import com.welleno.idiet.activities.recipes.RecipesActivity;
import com.welleno.idiet.activities.water.WaterBalanceActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.database.UpdateManager;
import com.welleno.idiet.general.FlurryLogger;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDNotification;
import com.welleno.idiet.requests.IDGetLastUpdateRequest;
import com.welleno.idiet.requests.IDGetNotificationsRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDGetLastUpdateResponse;
import com.welleno.idiet.responses.IDGetNotificationsResponse;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDOperations;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class MeTodayActivity extends FlurrySessionActivity implements
		IDResponseListener, UpdateManager.OnUpdateListener {

	private TextView dateDay;
	private TextView dateMonth;
	private TextView caloriesNorm;
	private ImageView body;
	/**
	 * True when the current user counts as fat. It is set on each onResume and read at click time
	 * by the daily-norm button to pick DailyNormFatActivity over DailyNormNormalActivity.
	 */
	private boolean shoulMyNormScreen = true;
	/**
	 * Diary dates loaded in onResume. checkMessages counts them for the weekly analysis popups, so
	 * it must run after the load.
	 */
	private ArrayList<DateTime> dates;
	private IDDayInfo dayInfo;
	/**
	 * Set once a newer server update has been offered, so later onResume calls on this activity
	 * instance don't offer it again.
	 */
	private boolean isUpdateMessageShowed;
	/**
	 * Cached by getUpdateDialog so repeated prompts reuse one dialog instead of stacking new ones.
	 */
	private AlertDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.ME_TODAY_EVENT);
		
		setContentView(R.layout.activity_me_today);

		findViewById(R.id.stb_logo).setVisibility(View.VISIBLE);

		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.profile);
		rightButton.setBackgroundResource(R.drawable.nav_bar_button);
		rightButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeTodayActivity.this,
						ProfileActivity.class);
				startActivity(intent);
			}

		});

		dateDay = (TextView) findViewById(R.id.date_day);
		dateMonth = (TextView) findViewById(R.id.date_month);
		caloriesNorm = (TextView) findViewById(R.id.calory_value);

		DateTime date = DateTime.now();

		dateDay.setText(String.valueOf(date.getDayOfMonth()));
		// The Joda pattern MMM gives the short month name in the default locale.
		dateMonth.setText(date.toString("MMM"));

		TextView titleTV = (TextView) findViewById(R.id.top_panel_title);
		titleTV.setText(R.string.me_today);

		// onClickListeners
		initOnClickListeners();

		// The activity itself is the listener, so each reply arrives in
		// requestFinishedWithResponse below. Only this request uses it.
		IDGetNotificationsRequest request = new IDGetNotificationsRequest(this);
		request.sendRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The exit flag lets this screen close itself when resumed. finish() only schedules the
		// close, so the rest of the method still runs.
		if (IDSavedValues.isExit()) {
			finish();
		}

		// A new adapter is opened and closed on every resume, so dates and dayInfo reflect diary
		// edits made on other screens.
		SqlAdapter sqlAdapter = new SqlAdapter(this);
		dates = sqlAdapter.Dates();
		dayInfo = sqlAdapter.DayInfo(DateTime.now());
		sqlAdapter.Close();

		body = (ImageView) findViewById(R.id.body_image);

		Drawable drawable = bodyDrawableForCurrentUser();

		body.setImageDrawable(drawable);

		if (IDOperations.isCurrentUserFat()) {
			shoulMyNormScreen = true;
		} else {
			shoulMyNormScreen = false;
		}

		// intValue drops the fraction, so a norm of 1850.7 shows as 1850.
		caloriesNorm.setText(String.valueOf(
				dayInfo.norm.Energy.Calories.intValue()));

		if (IDSavedValues.isNotificationsOn()) {
			checkMessages();
		}

		// A stored last-update time of 0 ms marks that no update has run yet, so a full update
		// starts without asking.
		if (IDSavedValues.lastUpdate().getMillis() == 0) {
			UpdateManager updateManager = new UpdateManager(this);
			updateManager.startFullyUpdate();
		} 
		else {
			// A language mismatch prompts only until the user cancels that prompt once. Otherwise
			// the server is asked for its last update date, and onLastUpdateListener decides.
			if (IDSavedValues.contentLanguage() != IDUtilities.deviceLanguage() && !IDSavedValues.isContentMessageShowed()) {
				updateContent(true);
			} else {
				IDGetLastUpdateRequest lastUpdateRequest = new IDGetLastUpdateRequest(
						onLastUpdateListener);
				lastUpdateRequest.sendRequest();
			}
		}
	}

	/**
	 * The dialog is built once and cached; its message follows the isLanguage flag of each call.
	 */
	private AlertDialog getUpdateDialog(boolean isLanguage) {
		
		// Buttons and listeners are attached only on the first build. Later calls reuse them and
		// change only the message.
		if (updateDialog == null) {
		
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
	
			if (isLanguage) {
				alertBuilder.setMessage(getString(R.string.device_language_changed));
			}else{
				alertBuilder.setMessage(getString(R.string.content_update_available));				
			}
			
			alertBuilder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UpdateManager updateManager = new UpdateManager(
									MeTodayActivity.this);
							// The activity is registered for the update callbacks, so
							// onUpdateFinished shows a toast when the content update completes.
							updateManager.startContentUpdate();
							updateManager
									.setOnUpdateListener(MeTodayActivity.this);
						}
	
					});
			alertBuilder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The cancel choice is remembered, which stops the language-change
							// branch in onResume from prompting again.
							IDSavedValues.setIsContentMessageShowed(true);
						}
	
					});
			// Back and outside touches can't dismiss the dialog, so the user must choose OK or
			// Cancel.
			alertBuilder.setCancelable(false);
			updateDialog = alertBuilder.create();
		}
		// The message is reset on each call because the cached dialog may have been built for the
		// other case.
		updateDialog.setMessage(getString(isLanguage ? R.string.device_language_changed : R.string.content_update_available));
		return updateDialog;
	}

	/**
	 * Shows the update prompt unless it is already on screen, so repeated resumes don't show it
	 * twice. Any exception from building or showing it is printed and swallowed.
	 */
	private void updateContent(boolean isLanguage) {
		try {
			if (!getUpdateDialog(isLanguage).isShowing()) {
				getUpdateDialog(isLanguage).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the server's last-update reply. A date later than the stored lastUpdate means new
	 * content, which is offered at most once per activity instance. Errors are ignored.
	 */
	IDResponseListener onLastUpdateListener = new IDResponseListener() {

		@Override
		public void requestFinishedWithResponse(IDRequest request,
				IDResponse response) {

			DateTime updateDate = ((IDGetLastUpdateResponse) response).date;

			if (updateDate.isAfter(IDSavedValues.lastUpdate())
					&& !isUpdateMessageShowed) {
				isUpdateMessageShowed = true;
				updateContent(false);
			}

		}

		@Override
		public void requestFinishedWithError(IDRequest request, IDError error) {

		}
	};

	/**
	 * The rate-me popup only fires when the current and last dates are more than 10 days apart.
	 * Example: last shown on the 3rd, today the 15th, days = 12, so it is shown.
	 */
	private void shouldShowRateMeDIalog() {
		DateTime lastDate = IDSavedValues.lastRateMeNotif();

		DateTime currentDate = new DateTime();

		// On the first run this only records today, so the popup first appears more than 10 days
		// later.
		if (lastDate == null) {
			IDSavedValues.setLastRateMeNotif(currentDate);
		} else {
			// The count is in whole calendar days. abs keeps the gap positive even when the stored
			// date is later than today.
			int days = Math.abs(Days.daysBetween(lastDate.toLocalDate(),
					currentDate.toLocalDate()).getDays());
			if (days > 10) {

				String title = getString(R.string.enjoyed_the_app_);
				String message = getString(R.string.rate_it_);
				String buttonTitle = getString(R.string.go_to_google_play);

				// The date is saved before the popup opens, so the next check restarts the 10-day
				// count.
				IDSavedValues.setLastRateMeNotif(currentDate);

				PopupBuilder popupBuilder;

				popupBuilder = new PopupBuilder(title, message,
						buttonTitle,
						HardcodedPopupActionsHolder.RATE_ME_POPUP_ACTION,
						false, false);

				Intent intent = new Intent(this, Popup.class);
				intent.putExtra("Popup builder", popupBuilder);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows at most one of the two pending alerts per call, with the general alert checked first.
	 * Each flag is cleared before its popup opens, so the alert shows once. Only when neither
	 * alert is pending are the diary-analysis and rate-me popups considered.
	 */
	private void checkMessages() {
		if (IDSavedValues.shouldShowNotificationAlert()) {
			IDSavedValues.setShouldShowNotificationAlert(false);
			PopupBuilder popupBuilder = new PopupBuilder(
					null,
					IDSavedValues.notificationAlertText(),
					null,
					HardcodedPopupActionsHolder.CLOSE_POPUP_ACTION,
					false, false);
			Intent intent = new Intent(this, Popup.class);
			intent.putExtra("Popup builder", popupBuilder);
			startActivity(intent);
		} else if (IDSavedValues.shouldShowWaterNotificationAlert()) {
			IDSavedValues.setShouldShowWaterNotificationAlert(false);
			PopupBuilder popupBuilder = new PopupBuilder(
					null,
					IDSavedValues.notificationWaterAlertText(),
					null,
					HardcodedPopupActionsHolder.CLOSE_POPUP_ACTION, true,
					false);
			Intent intent = new Intent(this, Popup.class);
			intent.putExtra("Popup builder", popupBuilder);
			startActivity(intent);
		} else {
			/*
			 *  Количество дней (заполненных данных) больше или равно 7
			 *  Калории для жиросжигания не равны 0
			 *  Количество дней (заполненных данных) делится на 7 без остатка (кратно 7)
			 *  Проверяем наличие сообщения в данный день (IDSavedValues.diaryAnalysisDate())
			 */
			boolean canShowDiaryAnalysisPopop = dates.size() >= 7;
			// The "once a day" check compares the whole date.
			canShowDiaryAnalysisPopop &= IDOperations
					.caloriesForFatCurrentUser().intValue() != 0;
			// Together with the checks above, this fires on 7, 14, 21 and so on logged days, at
			// most once per calendar day through the saved date.
			canShowDiaryAnalysisPopop &= dates.size() % 7 == 0;
			canShowDiaryAnalysisPopop &= !IDSavedValues.diaryAnalysisDate()
					.toLocalDate().equals(DateTime.now().toLocalDate());

			if (canShowDiaryAnalysisPopop) {
				IDSavedValues.setDiaryAnalysisDate(DateTime.now());

				PopupBuilder popupBuilder = new PopupBuilder(
						getString(R.string.week_diary_notification), null,
						getString(R.string.view),
						HardcodedPopupActionsHolder.START_DIARY_ANALYSIS_ACTION,
						false, false);
				Intent intent = new Intent(this, Popup.class);
				intent.putExtra("Popup builder", popupBuilder);
				startActivity(intent);
			}

			/*
			 * Количество дней (заполненных данных) меньше 7
			 * Калории для жиросжигания не равны 0
			 * Проверяем наличие сообщения в данный день (IDSavedValues.firstDiaryAnalysisDate())
			 */
			boolean canShowFirstDiaryAnalysisPopop = dates.size() < 7;
			canShowFirstDiaryAnalysisPopop &= IDOperations
					.caloriesForFatCurrentUser().intValue() != 0;
			canShowFirstDiaryAnalysisPopop &= !IDSavedValues
					.firstDiaryAnalysisDate().toLocalDate().equals(DateTime
					.now().toLocalDate());

			if (canShowFirstDiaryAnalysisPopop) {
				IDSavedValues.setFirstDiaryAnalysisDate(DateTime.now());

				String notification = getString(R.string.first_week_diary_notification);
				// The % placeholder becomes the number of days still needed. With 4 logged days it
				// shows 3.
				notification = notification.replace("%", String
						.valueOf(7 - dates.size()));

				PopupBuilder popupBuilder = new PopupBuilder(notification,
						null, null,
						HardcodedPopupActionsHolder.START_DIARY_ANALYSIS_ACTION,
						false, false);
				Intent intent = new Intent(this, Popup.class);
				intent.putExtra("Popup builder", popupBuilder);
				startActivity(intent);
			}
			
			// The rate-me check runs on every call that reaches this branch, after both diary
			// checks.
			shouldShowRateMeDIalog();
		}
	}

	/**
	 * Maps the body-mass index value to one of seven pictures, using the women set for any sex
	 * other than MALE. Values 0 to 6 pick pictures 1 to 7, and any other value, negatives
	 * included, falls back to picture 7.
	 */
	private Drawable bodyDrawableForCurrentUser() {

		Drawable drawable;

		int value = IDOperations.bodyMassIndexForCurrentUser();

		int sex = IDSavedValues.getSex();

		// man value's
		if (sex == IDEnums.Sex.MALE) {

			switch (value) {
			case 0:
				drawable = getResources().getDrawable(R.drawable.man_value_1);
				break;
			case 1:
				drawable = getResources().getDrawable(R.drawable.man_value_2);
				break;
			case 2:
				drawable = getResources().getDrawable(R.drawable.man_value_3);
				break;
			case 3:
				drawable = getResources().getDrawable(R.drawable.man_value_4);
				break;
			case 4:
				drawable = getResources().getDrawable(R.drawable.man_value_5);
				break;
			case 5:
				drawable = getResources().getDrawable(R.drawable.man_value_6);
				break;
			case 6:
				drawable = getResources().getDrawable(R.drawable.man_value_7);
				break;
			default:
				drawable = getResources().getDrawable(R.drawable.man_value_7);
				break;
			}
		} else {
			switch (value) {
			case 0:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_1);
				break;
			case 1:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_2);
				break;
			case 2:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_3);
				break;
			case 3:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_4);
				break;
			case 4:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_5);
				break;
			case 5:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_6);
				break;
			case 6:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_7);
				break;
			default:
				drawable = getResources()
						.getDrawable(R.drawable.women_value_7);
				break;
			}
		}
		return drawable;
	}

	/**
	 * Wires each navigation button. The daily-norm target is read at click time, so it follows the
	 * latest onResume.
	 */
	private void initOnClickListeners() {

		findViewById(R.id.daily_norm_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (shoulMyNormScreen) {
							startActivity(new Intent(MeTodayActivity.this,
									DailyNormFatActivity.class));
						} else {
							startActivity(new Intent(MeTodayActivity.this,
									DailyNormNormalActivity.class));
						}
					}
				});

		findViewById(R.id.dairy_tab).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeTodayActivity.this,
						DiaryActivity.class));
			}
		});

		findViewById(R.id.eatBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeTodayActivity.this,
						FoodsActivity.class));
			}
		});

		findViewById(R.id.drinkBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeTodayActivity.this,
						WaterBalanceActivity.class));
			}
		});

		findViewById(R.id.info_tab).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeTodayActivity.this,
						InfoActivity.class);
				// The extra tells InfoActivity which kind of info to show.
				intent.putExtra("InfoType", IDEnums.InfoType.INFO_TYPE_INFO);
				startActivity(intent);
			}
		});

		findViewById(R.id.recipe_tab).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeTodayActivity.this,
						RecipesActivity.class));
			}
		});

		findViewById(R.id.help_tab).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeTodayActivity.this,
						HelpActivity.class));
			}
		});
	}

	/**
	 * Opens one Popup activity for each returned notification, in list order. An empty list opens
	 * none.
	 */
	@Override
	public void requestFinishedWithResponse(IDRequest request,
			IDResponse response) {

		IDGetNotificationsResponse notificationsResponse = (IDGetNotificationsResponse) response;

		ArrayList<IDNotification> notifications = notificationsResponse.notifications;

		for (IDNotification notification : notifications) {

			PopupBuilder popupBuilder = new PopupBuilder(notification.Title,
					notification.Message, null,
					HardcodedPopupActionsHolder.START_DIARY_ANALYSIS_ACTION,
					false, true);

			Intent intent = new Intent(this, Popup.class);
			intent.putExtra("Popup builder", popupBuilder);
			startActivity(intent);
		}
	}

	/**
	 * Notification errors are ignored, so the screen simply shows no server popups.
	 */
	@Override
	public void requestFinishedWithError(IDRequest request, IDError error) {

	}

	/**
	 * Runs after a content update started from the update dialog completes.
	 */
	@Override
	public void onUpdateFinished() {
		Toast.makeText(this, getString(R.string.update_successfully_done),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUpdateFailed() {

	}
}
