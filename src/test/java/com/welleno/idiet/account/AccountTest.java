/*
 * Drives the launcher and account screens through Robolectric while a ServerRule keeps a stub
 * server running. It checks the started activities, the values in IDSavedValues, the local
 * SqlAdapter database and the stub server's own user records. Helpers at the top build the
 * starting state: account registers a user directly through send, and signedIn logs in and copies
 * the profile into saved values. The pick helpers drive the height list, the weight wheels and the
 * date picker dialog. Tests open screens, type, click, call await where a click sends a request,
 * and then check which activity was started next.
 */
package com.welleno.idiet.account;

import static com.welleno.idiet.Screens.alert;
import static com.welleno.idiet.Screens.next;
import static com.welleno.idiet.Screens.open;
import static com.welleno.idiet.Screens.text;
import static com.welleno.idiet.Screens.type;
import static com.welleno.idiet.ServerRule.LISTENER;
import static com.welleno.idiet.ServerRule.await;
import static com.welleno.idiet.ServerRule.food;
import static com.welleno.idiet.ServerRule.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.welleno.idiet.R;
import com.welleno.idiet.ServerRule;
import com.welleno.idiet.activities.LoadingActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.account.EULAActivity;
import com.welleno.idiet.activities.account.ForgotPasswordActivity;
import com.welleno.idiet.activities.account.LoginActivity;
import com.welleno.idiet.activities.account.PhysicalActivity;
import com.welleno.idiet.activities.account.ProfileActivity;
import com.welleno.idiet.activities.account.RegistrationActivity;
import com.welleno.idiet.activities.account.WeightActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.fragments.DatePickerFragment;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.requests.IDEatRequest;
import com.welleno.idiet.requests.IDLoginRequest;
import com.welleno.idiet.requests.IDRegisterRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDLoginResponse;
import com.welleno.idiet.server.StubServer;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import kankan.wheel.widget.WheelView;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the account screens, driven against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public ServerRule rule = new ServerRule();
	private static int users;

	// --- helpers ---

	static void click(Activity a, int id) {
		// Idling the main looper runs whatever the click posted, so the caller can check the
		// screen straight after.
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans every dialog shown so far and returns the first SpinnerDialog, or null. A dialog that
	 * was later dismissed is still returned, which the profile failure test relies on.
	 */
	static Dialog spinner() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof SpinnerDialog) {
				return d;
			}
		}
		return null;
	}

	static String str(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/** Creates an account on the server and returns its e-mail. */
	static String account() throws Exception {
		String email = "user" + (++users) + "@example.com";
		// GregorianCalendar months start at 0, so the birthday is 1 January 1990. Every generated
		// account has the password secret.
		send(new IDRegisterRequest(email, "secret", "Anna", 170, 70.5f, true, new GregorianCalendar(1990, 0, 1).getTime(), LISTENER));
		return email;
	}

	/** Signs in as the app's login leaves it, without the catalogue download. */
	static String signedIn() throws Exception {
		// The key comes from a real login against the stub server. The profile values are written
		// directly, using the same figures the account was registered with.
		String key = ((IDLoginResponse) send(new IDLoginRequest(account(), "secret", LISTENER))).accessKey;
		IDSavedValues.setAccessKey(key);
		IDSavedValues.setName("Anna");
		IDSavedValues.setHeight(170);
		IDSavedValues.setWeight(70.5f);
		IDSavedValues.setSex(0);
		IDSavedValues.setBirthday(new DateTime(1990, 1, 1, 0, 0).toDate());
		IDSavedValues.setUserPALevel(2);
		IDSavedValues.setContentLanguage(com.welleno.idiet.tools.IDUtilities.deviceLanguage());
		return key;
	}

	/**
	 * Returns the login screen after the server's answer has been handled, so callers can check an
	 * alert or the next activity.
	 */
	static LoginActivity logIn(String email, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.email_address, email);
		type(login, R.id.password, password);
		click(login, R.id.sign_in);
		await();
		return login;
	}

	static ForgotPasswordActivity restorePassword(String email) throws Exception {
		ForgotPasswordActivity fp = open(ForgotPasswordActivity.class, null);
		type(fp, R.id.email_address, email);
		click(fp, R.id.restore_password);
		await();
		return fp;
	}

	static void pickDate(FragmentActivity a, int year) {
		// The fragment is looked up by its tag only after the looper has run, because the
		// transaction that shows it is committed then. The date set is always 1 January of the
		// given year.
		a.findViewById(R.id.enter_age).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerFragment f = (DatePickerFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker");
		DatePickerDialog d = (DatePickerDialog) f.getDialog();
		d.updateDate(year, 0, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickWeight(Activity a, int clickId, int kgIndex, int grIndex) {
		a.findViewById(clickId).performClick();
		// The wheels take item indexes, not kilograms. The assertions below read indexes 45 and 5
		// back as 85.5, 20 and 0 as 60.0, and 25 and 3 as 65.3.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.kg)).setCurrentItem(kgIndex);
		((WheelView) d.findViewById(R.id.gr)).setCurrentItem(grIndex);
		d.findViewById(R.id.set).performClick();
	}

	static void pickHeight(Activity a, int index) {
		a.findViewById(R.id.enter_height).performClick();
		// Height is also picked by list index: index 40 is read back as 180 and index 25 as 165 in
		// the tests below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	// --- screens ---

	@Test
	public void startOpensLoginOnFirstRun() throws Exception {
		// With no stored key the splash goes straight to login.
		LoadingActivity loading = open(LoadingActivity.class, null);
		await();
		next(loading, LoginActivity.class);
	}

	@Test
	public void startChecksTheStoredKeyAndMovesOnWhenTheScreenIsBack() throws Exception {
		// A one-element array lets the anonymous callback count resumes.
		int[] resumed = new int[1];
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) { resumed[0]++; }
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// a key the server no longer accepts, and the user away while the splash runs out
		IDSavedValues.setAccessKey("stale");
		// setup then pause leaves the splash in the background while the stale key is checked, so
		// the server's answer arrives while the screen is paused.
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup().pause();
		await();
		// Nothing may start while the splash is paused; the move to login waits for resume.
		assertNull(next(splash.get()));
		splash.resume();
		next(splash.get(), LoginActivity.class);
		// The two resumes are one from setup and one from the explicit resume.
		assertEquals(2, resumed[0]);

		signedIn();
		// With a key the server accepts, the splash moves to the weight screen instead.
		LoadingActivity loading = open(LoadingActivity.class, null);
		await();
		next(loading, WeightActivity.class);
	}

	@Test
	public void loginLoadsTheAccountAndOpensWeight() throws Exception {
		// a first account with a diary day and an older norm is signed in on this device
		String first = account();
		// The first account's key is saved so that the eat request below lands in that account's
		// diary three days back.
		IDSavedValues.setAccessKey(((IDLoginResponse) send(new IDLoginRequest(first, "secret", LISTENER))).accessKey);
		send(new IDEatRequest(new ArrayList<IDFood>(Arrays.asList(food(1, "food", 100))), DateTime.now().minusDays(3), LISTENER));
		// After logging in as the first account, its diary day and the norm inserted for the same
		// day with weight 99 give one local date.
		SqlAdapter db = new SqlAdapter(logIn(first, "secret"));
		db.insertDayNorm(99f, 2, DateTime.now().minusDays(3));
		assertEquals(1, db.Dates().size());

		String email = account();
		// Signing in as another account on the same device must drop the first account's diary. It
		// must also replace that day's norm with this account's 70.5 weight. Meanwhile recipes and
		// help entries are downloaded and lastUpdate is set.
		LoginActivity login = logIn(email, "secret");
		next(login, WeightActivity.class);
		assertTrue(login.isFinishing());
		assertNotNull(IDSavedValues.getAccessKey());
		assertEquals("Anna", IDSavedValues.getName());
		assertEquals(170, (int) IDSavedValues.getHeight());
		assertEquals(70.5f, IDSavedValues.getWeight(), 0.01);
		// only this account's (empty) diary and its own norm are left
		assertTrue(db.Dates().isEmpty());
		assertEquals(70.5f, db.DayNorm(DateTime.now().minusDays(3)).Weight, 0);
		assertFalse(db.Recipes().isEmpty());
		assertFalse(db.Helps().isEmpty());
		db.Close();
		assertNotNull(IDSavedValues.lastUpdate());
	}

	@Test
	public void registerCreatesTheAccountThenActivityLevelThenMeTodayOnce() throws Exception {
		RegistrationActivity reg = open(RegistrationActivity.class, null);
		// The terms button opens the EULA screen, which loads the bundled terms asset into its web
		// view. Opening the asset throws if it is not packaged.
		click(reg, R.id.termsButton);
		EULAActivity eula = open(EULAActivity.class, next(reg, EULAActivity.class));
		assertEquals("file:///android_asset/terms_of_use.txt", shadowOf((android.webkit.WebView) eula.findViewById(R.id.webView)).getLastLoadedUrl());
		assertNotNull(eula.getAssets().open("terms_of_use.txt"));

		type(reg, R.id.email_address, "new@example.com");
		type(reg, R.id.enter_password, "pw1");
		type(reg, R.id.enter_name, "Boris");
		pickHeight(reg, 40);
		pickWeight(reg, R.id.enter_weight, 45, 5);
		pickDate(reg, 1980);
		click(reg, R.id.sexButton);
		// Continue stays disabled until the agreement box is ticked, even with every other field
		// filled.
		assertFalse(reg.findViewById(R.id.continue_registration).isEnabled());
		click(reg, R.id.agreement_checkbox);
		click(reg, R.id.continue_registration);
		await();
		// The registration extra is what makes the activity level screen show its go_in layout
		// below.
		Intent toPhysical = next(reg, PhysicalActivity.class);
		assertTrue(toPhysical.getBooleanExtra(RegistrationActivity.INTENT_EXTRA_REGISTRATION, false));
		assertEquals("Boris", IDSavedValues.getName());
		assertEquals(85.5f, IDSavedValues.getWeight(), 0.01);
		// The stub server's users map is keyed by e-mail and keeps the fields as the registration
		// request sent them.
		StubServer.User u = rule.server.users.get("new@example.com");
		assertEquals("Boris", u.name);
		assertEquals(180, u.height);
		assertEquals(0, u.sex);
		assertEquals("pw1", u.pass);

		PhysicalActivity physical = open(PhysicalActivity.class, toPhysical);
		assertEquals(View.VISIBLE, physical.findViewById(R.id.go_in_layout).getVisibility());
		click(physical, R.id.go_in);
		await();
		next(physical, MeTodayActivity.class);
		// A second started MeToday would show up here as another pending intent.
		assertNull("MeToday opened twice", next(physical));
		// Going in without choosing a row stores level 1 on the server.
		assertEquals(1, (int) u.level);
	}

	@Test
	public void forgotPasswordSendsTheRequestAndSaysCheckEmail() throws Exception {
		String email = account();
		ForgotPasswordActivity fp = restorePassword(email);
		// The stub server records each mail it would send in outbox. The first entry must begin
		// with the address asked for.
		assertTrue(rule.server.outbox.get(0).startsWith(email));
		assertEquals(str(R.string.please_check_your_email), alert());
		// Confirming the check-email alert closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fp.isFinishing());
	}

	@Test
	public void weightIsSavedSentAndShownAgainstTheOptimum() throws Exception {
		String key = signedIn();
		WeightActivity w = open(WeightActivity.class, null);
		// For the stored height 170 the optimum reads 53 - 68, and with the stored 70.5 the red
		// bar is visible. The stored activity level 2 selects bar_lvl2.
		assertEquals("53 - 68", text(w, R.id.optimum_weight_label));
		assertEquals(View.VISIBLE, w.findViewById(R.id.current_weight_progress_red).getVisibility());
		assertEquals(R.drawable.bar_lvl2, shadowOf(((ImageView) w.findViewById(R.id.current_load_image)).getDrawable()).getCreatedFromResId());
		// Picking 60 kg moves the weight into the optimum. It is saved locally, sent to the server
		// and written into today's norm, and the picker dialog is closed.
		pickWeight(w, R.id.choose_weight, 20, 0);
		await();
		assertEquals(60f, IDSavedValues.getWeight(), 0.01);
		assertEquals(View.VISIBLE, w.findViewById(R.id.current_weight_progress_yellow).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.current_weight_progress_red).getVisibility());
		assertEquals("60.0", text(w, R.id.current_weight_label));
		assertEquals(60, rule.server.keys.get(key).weight, 0.01);
		SqlAdapter db = new SqlAdapter(w);
		assertEquals(60f, db.DayNorm(DateTime.now()).Weight, 0.01);
		db.Close();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(w, R.id.go_in);
		next(w, MeTodayActivity.class);
	}

	@Test
	public void activityLevelRowIsSavedSentAndReturnedToWeight() throws Exception {
		String key = signedIn();
		WeightActivity w = open(WeightActivity.class, null);
		click(w, R.id.drill_to_physical_activity);
		Intent toPhysical = next(w, PhysicalActivity.class);
		PhysicalActivity p = open(PhysicalActivity.class, toPhysical);
		// The saved level 2 shows as the checkmark on row 2.
		assertEquals(View.VISIBLE, p.findViewById(R.id.row_2).findViewById(R.id.activity_checkmark).getVisibility());
		click(p, R.id.row_4);
		await();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals(4, IDSavedValues.getUserPALevel());
		assertEquals(4, (int) rule.server.keys.get(key).level);
		// receiveResult runs the weight screen's onActivityResult with the activity level screen's
		// result, so the load bar is redrawn for level 4.
		shadowOf(w).receiveResult(toPhysical, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals(R.drawable.bar_lvl4, shadowOf(((ImageView) w.findViewById(R.id.current_load_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void profileSavesTheUserInfoAndReminderSwitch() throws Exception {
		String key = signedIn();
		ProfileActivity p = open(ProfileActivity.class, null);
		type(p, R.id.enter_name, "Vera");
		pickHeight(p, 25);
		pickWeight(p, R.id.enter_weight, 25, 3);
		// Both buttons toggle. From the signed-in sex 0, one click gives 1, and one click on the
		// reminder switch turns notifications off.
		click(p, R.id.sexButton);
		click(p, R.id.notificationButton);
		click(p, R.id.save_button);
		await();
		assertTrue(p.isFinishing());
		assertEquals(str(R.string.change_saved), ShadowToast.getTextOfLatestToast());
		assertEquals("Vera", IDSavedValues.getName());
		assertEquals(165, (int) IDSavedValues.getHeight());
		assertEquals(1, IDSavedValues.getSex());
		assertFalse(IDSavedValues.isNotificationsOn());
		StubServer.User u = rule.server.keys.get(key);
		assertEquals("Vera", u.name);
		assertEquals(165, u.height);
		assertEquals(1, u.sex);
		// The server keeps the weight as 65.3, from wheel indexes 25 and 3.
		assertEquals(65.3, u.weight, 0.01);
	}

	@Test
	public void profileExitForgetsTheKeyAndOpensLogin() throws Exception {
		signedIn();
		ProfileActivity p = open(ProfileActivity.class, null);
		click(p, R.id.rightButton);
		Intent toLogin = next(p, LoginActivity.class);
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(IDSavedValues.getAccessKey());
		assertTrue(p.isFinishing());
	}

	@Test
	public void eraseStatisticsEmptiesTheDiaryHereAndOnTheServer() throws Exception {
		String key = signedIn();
		// The food is logged for today through the request, so the server diary holds one entry
		// before the erase.
		send(new IDEatRequest(new ArrayList<IDFood>(Arrays.asList(food(1, "food", 100))), LISTENER));
		StubServer.User u = rule.server.keys.get(key);
		assertEquals(1, u.diary.size());
		ProfileActivity p = open(ProfileActivity.class, null);
		SqlAdapter db = new SqlAdapter(p);
		// A local norm three days back gives the local diary a date to erase.
		db.insertDayNorm(70.5f, 2, DateTime.now().minusDays(3));
		click(p, R.id.clear_all_data);
		// Erasing runs only after the confirmation alert's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await();
		assertEquals(str(R.string.data_delete_successfully), alert());
		assertTrue(db.Dates().isEmpty());
		db.Close();
		assertTrue(u.diary.isEmpty());
		// The server history keeps two entries after the erase, the first at the signed-in level
		// 2, and the profile screen stays open.
		assertEquals(2, u.history.size());
		assertEquals(2, (int) u.history.get(0).level);
		assertFalse(p.isFinishing());
	}

	// --- error paths ---

	@Test
	public void loginAndForgotPasswordRefuseWrongDetails() throws Exception {
		String email = account();
		LoginActivity login = logIn(email, "wrong");
		// A wrong password leaves login open with an alert and starts nothing.
		assertEquals(str(R.string.wrong_password), alert());
		assertNull(next(login));

		ForgotPasswordActivity fp = restorePassword("nobody@example.com");
		assertEquals(str(R.string.email_not_exists), alert());
		// A malformed address is refused locally: the request count stays 0, and the alert is
		// there without await.
		type(fp, R.id.email_address, "not-an-email");
		click(fp, R.id.restore_password);
		assertEquals(0, IDRequest.getRequestCount());
		assertEquals(str(R.string.invalid_email), alert());
	}

	@Test
	public void registrationRefusesBadInput() throws Exception {
		String email = account();
		RegistrationActivity reg = open(RegistrationActivity.class, null);
		// A birth year ten years back is under 18, so the alert is shown and the age field goes
		// back to its select label.
		pickDate(reg, DateTime.now().getYear() - 10);
		assertEquals(str(R.string.you_must_be_at_least_18_years), alert());
		assertEquals(str(R.string.select), text(reg, R.id.enter_age));
		click(reg, R.id.agreement_checkbox);
		type(reg, R.id.email_address, email);
		type(reg, R.id.enter_password, "pw");
		// With name, height, weight and birthday still unset, continue is refused before any
		// request is sent.
		click(reg, R.id.continue_registration);
		assertEquals(0, IDRequest.getRequestCount());
		assertEquals(str(R.string.enter_all_fields), alert());

		type(reg, R.id.enter_name, "Gleb");
		pickHeight(reg, 30);
		pickWeight(reg, R.id.enter_weight, 30, 0);
		pickDate(reg, 1985);
		// Every field is filled now, so only the address format stops this attempt.
		type(reg, R.id.email_address, "bad@mail");
		click(reg, R.id.continue_registration);
		assertEquals(0, IDRequest.getRequestCount());
		assertEquals(str(R.string.invalid_email), alert());

		// A well-formed but already registered address reaches the server, which answers with the
		// already-exists alert, and no next screen is started.
		type(reg, R.id.email_address, email);
		click(reg, R.id.continue_registration);
		await();
		assertEquals(str(R.string.already_exists), alert());
		assertNull(next(reg));
	}

	@Test
	public void profileRefusesAMissingNameAndUnblocksOnFailure() throws Exception {
		signedIn();
		ProfileActivity p = open(ProfileActivity.class, null);
		// An empty name is refused before any request and before the spinner is shown.
		type(p, R.id.enter_name, "");
		click(p, R.id.save_button);
		assertEquals(0, IDRequest.getRequestCount());
		assertNull(spinner());

		// A stale key with a valid profile lets the save reach the server and fail there.
		IDSavedValues.setAccessKey("stale");
		IDSavedValues.setName("Anna");
		IDSavedValues.setHeight(170);
		IDSavedValues.setWeight(70.5f);
		IDSavedValues.setBirthday(new DateTime(1990, 1, 1, 0, 0).toDate());
		type(p, R.id.enter_name, "Anna");
		click(p, R.id.save_button);
		await();
		assertNotNull(spinner());
		// The spinner has to be found among the dialogs shown earlier, and it must be hidden once
		// the failure is handled.
		assertFalse("spinner left up after a failure", spinner().isShowing());
		// The alert text begins with the access-denied string followed by a space and a newline,
		// so only the part before that is compared.
		assertEquals(str(R.string.access_denied), alert().split(" \n")[0]);
		assertFalse(p.isFinishing());
	}
}
