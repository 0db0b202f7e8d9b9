package com.welleno.idiet.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.server.StubServer;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.SpinnerDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kankan.wheel.widget.WheelView;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-10: the start and the account screens, driven against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public ServerRule rule = new ServerRule();
	private static int users;

	// --- helpers ---

	static void settle() throws InterruptedException {
		for (int quiet = 0; quiet < 2; quiet = IDRequest.getRequestCount() == 0 ? quiet + 1 : 0) {
			shadowOf(Looper.getMainLooper()).idle();
			CountDownLatch drained = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
			drained.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}


	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen opened after " + a.getClass().getSimpleName() + "; alert: " + alert(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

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

	/** Calls the stub server as the app does and returns the reply's data. */
	static JSONObject call(String action, String... kv) throws Exception {
		StringBuilder body = new StringBuilder("ver=2&lng=en");
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("idiet.server") + action).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			JSONObject reply = new JSONObject(s.useDelimiter("\\A").next());
			return reply.getString("status").equals("OK") ? reply.optJSONObject("data") : null;
		}
	}

	/** Creates an account on the server and returns its e-mail. */
	static String account() throws Exception {
		String email = "user" + (++users) + "@example.com";
		call("account/create", "login", email, "pass", "secret", "name", "Anna", "height", "170", "weight", "70.5",
				"sex", "0", "birthday", "01.01.1990", "accessKey", "null");
		return email;
	}

	/** Signs in as the app's login leaves it, without the catalogue download. */
	static String signedIn() throws Exception {
		String key = call("account/login", "login", account(), "pass", "secret").getString("accessKey");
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

	static void pickDate(FragmentActivity a, int year) {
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
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.kg)).setCurrentItem(kgIndex);
		((WheelView) d.findViewById(R.id.gr)).setCurrentItem(grIndex);
		d.findViewById(R.id.set).performClick();
	}

	static void pickHeight(Activity a, int index) {
		a.findViewById(R.id.enter_height).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	// --- jobs ---

	@Test
	public void startOpensLoginOnFirstRun() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		settle();
		next(loading, LoginActivity.class);
	}

	@Test
	public void loginLoadsTheAccountAndOpensWeight() throws Exception {
		String email = account();
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.email_address, email);
		type(login, R.id.password, "secret");
		click(login, R.id.sign_in);
		settle();
		next(login, WeightActivity.class);
		assertTrue(login.isFinishing());
		assertNotNull(IDSavedValues.getAccessKey());
		assertEquals("Anna", IDSavedValues.getName());
		assertEquals(170, (int) IDSavedValues.getHeight());
		assertEquals(70.5f, IDSavedValues.getWeight(), 0.01);
		SqlAdapter db = new SqlAdapter(login);
		assertFalse(db.Recipes().isEmpty());
		assertFalse(db.Helps().isEmpty());
		db.Close();
		assertNotNull(IDSavedValues.lastUpdate());
	}

	@Test
	public void registerCreatesTheAccountThenActivityLevelThenMeTodayOnce() throws Exception {
		RegistrationActivity reg = open(RegistrationActivity.class, null);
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
		assertFalse(reg.findViewById(R.id.continue_registration).isEnabled());
		click(reg, R.id.agreement_checkbox);
		click(reg, R.id.continue_registration);
		settle();
		Intent toPhysical = next(reg, PhysicalActivity.class);
		assertTrue(toPhysical.getBooleanExtra(RegistrationActivity.INTENT_EXTRA_REGISTRATION, false));
		assertEquals("Boris", IDSavedValues.getName());
		assertEquals(85.5f, IDSavedValues.getWeight(), 0.01);
		StubServer.User u = rule.server.users.get("new@example.com");
		assertEquals("Boris", u.name);
		assertEquals(180, u.height);
		assertEquals(0, u.sex);
		assertEquals("pw1", u.pass);

		PhysicalActivity physical = open(PhysicalActivity.class, toPhysical);
		assertEquals(View.VISIBLE, physical.findViewById(R.id.go_in_layout).getVisibility());
		click(physical, R.id.go_in);
		settle();
		next(physical, MeTodayActivity.class);
		assertNull("MeToday opened twice (S13)", shadowOf(physical).getNextStartedActivity());
		assertEquals(1, (int) u.level);
	}

	@Test
	public void forgotPasswordSendsTheRequestAndSaysCheckEmail() throws Exception {
		String email = account();
		ForgotPasswordActivity fp = open(ForgotPasswordActivity.class, null);
		type(fp, R.id.email_address, email);
		click(fp, R.id.restore_password);
		settle();
		assertTrue(rule.server.outbox.get(0).startsWith(email));
		assertEquals(str(R.string.please_check_your_email), alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fp.isFinishing());
	}

	@Test
	public void weightIsSavedSentAndShownAgainstTheOptimum() throws Exception {
		String key = signedIn();
		WeightActivity w = open(WeightActivity.class, null);
		assertEquals("53 - 68", ((TextView) w.findViewById(R.id.optimum_weight_label)).getText().toString());
		assertEquals(View.VISIBLE, w.findViewById(R.id.current_weight_progress_red).getVisibility());
		assertEquals(R.drawable.bar_lvl2, shadowOf(((ImageView) w.findViewById(R.id.current_load_image)).getDrawable()).getCreatedFromResId());
		pickWeight(w, R.id.choose_weight, 20, 0);
		settle();
		assertEquals(60f, IDSavedValues.getWeight(), 0.01);
		assertEquals(View.VISIBLE, w.findViewById(R.id.current_weight_progress_yellow).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.current_weight_progress_red).getVisibility());
		assertEquals("60.0", ((TextView) w.findViewById(R.id.current_weight_label)).getText().toString());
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
		assertEquals(View.VISIBLE, p.findViewById(R.id.row_2).findViewById(R.id.activity_checkmark).getVisibility());
		click(p, R.id.row_4);
		settle();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals(4, IDSavedValues.getUserPALevel());
		assertEquals(4, (int) rule.server.keys.get(key).level);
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
		click(p, R.id.sexButton);
		click(p, R.id.notificationButton);
		click(p, R.id.save_button);
		settle();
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
		call("me/eat", "accessKey", key, "food", "[{\"weight\":100,\"id\":1,\"type\":\"food\"}]", "date", "" + DateTime.now().getMillis() / 1000);
		StubServer.User u = rule.server.keys.get(key);
		assertEquals(1, u.diary.size());
		ProfileActivity p = open(ProfileActivity.class, null);
		SqlAdapter db = new SqlAdapter(p);
		db.insertDayNorm(70.5f, 2, DateTime.now().minusDays(3));
		click(p, R.id.clear_all_data);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(str(R.string.data_delete_successfully), alert());
		assertTrue(db.Dates().isEmpty());
		db.Close();
		assertTrue(u.diary.isEmpty());
		assertEquals(2, u.history.size());
		assertEquals(2, (int) u.history.get(0).level);
		assertFalse(p.isFinishing());
	}

	// --- error paths ---

	@Test
	public void loginAndForgotPasswordRefuseWrongDetails() throws Exception {
		String email = account();
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.email_address, email);
		type(login, R.id.password, "wrong");
		click(login, R.id.sign_in);
		settle();
		assertEquals(str(R.string.wrong_password), alert());
		assertNull(shadowOf(login).getNextStartedActivity());

		ForgotPasswordActivity fp = open(ForgotPasswordActivity.class, null);
		type(fp, R.id.email_address, "nobody@example.com");
		click(fp, R.id.restore_password);
		settle();
		assertEquals(str(R.string.email_not_exists), alert());
		type(fp, R.id.email_address, "not-an-email");
		click(fp, R.id.restore_password);
		assertEquals(0, IDRequest.getRequestCount());
		assertEquals(str(R.string.invalid_email), alert());
	}

	@Test
	public void registrationRefusesBadInput() throws Exception {
		String email = account();
		RegistrationActivity reg = open(RegistrationActivity.class, null);
		pickDate(reg, DateTime.now().getYear() - 10);
		assertEquals(str(R.string.you_must_be_at_least_18_years), alert());
		assertEquals(str(R.string.select), ((TextView) reg.findViewById(R.id.enter_age)).getText().toString());
		click(reg, R.id.agreement_checkbox);
		type(reg, R.id.email_address, email);
		type(reg, R.id.enter_password, "pw");
		click(reg, R.id.continue_registration);
		assertEquals(0, IDRequest.getRequestCount());
		assertEquals(str(R.string.enter_all_fields), alert());

		type(reg, R.id.enter_name, "Gleb");
		pickHeight(reg, 30);
		pickWeight(reg, R.id.enter_weight, 30, 0);
		pickDate(reg, 1985);
		type(reg, R.id.email_address, "bad@mail");
		click(reg, R.id.continue_registration);
		assertEquals(0, IDRequest.getRequestCount());
		assertEquals(str(R.string.invalid_email), alert());

		type(reg, R.id.email_address, email);
		click(reg, R.id.continue_registration);
		settle();
		assertEquals(str(R.string.already_exists), alert());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void profileRefusesAMissingNameAndUnblocksOnFailure() throws Exception {
		signedIn();
		ProfileActivity p = open(ProfileActivity.class, null);
		type(p, R.id.enter_name, "");
		click(p, R.id.save_button);
		assertEquals(0, IDRequest.getRequestCount());
		assertNull(spinner());

		IDSavedValues.setAccessKey("stale");
		IDSavedValues.setName("Anna");
		IDSavedValues.setHeight(170);
		IDSavedValues.setWeight(70.5f);
		IDSavedValues.setBirthday(new DateTime(1990, 1, 1, 0, 0).toDate());
		type(p, R.id.enter_name, "Anna");
		click(p, R.id.save_button);
		settle();
		assertNotNull(spinner());
		assertFalse("spinner left up after a failure (S4)", spinner().isShowing());
		assertEquals(str(R.string.access_denied), alert().split(" \n")[0]);
		assertFalse(p.isFinishing());
	}
}
