/*
 * Robolectric tests that drive MeTodayActivity, the home screen, against the server held by
 * ServerRule, and follow it into the content, reminder and popup screens it opens. Each test signs
 * in a user through user(), builds the home screen with meToday(), then clicks views and checks
 * the intents started, the popups, dialogs, toasts and notifications, the local SqlAdapter
 * database and the server's records. Tests share the values in IDSavedValues, the rule's server,
 * the default time zone and the Joda clock, and tearDown restores the last two. The started() and
 * popups() helpers empty the activity's queue of started intents, so each check sees only the
 * intents started since the previous one.
 */
package com.welleno.idiet.activities;

import static com.welleno.idiet.Screens.next;
import static com.welleno.idiet.Screens.open;
import static com.welleno.idiet.ServerRule.LISTENER;
import static com.welleno.idiet.ServerRule.await;
import static com.welleno.idiet.ServerRule.food;
import static com.welleno.idiet.ServerRule.send;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.ServerRule;
import com.welleno.idiet.activities.account.ProfileActivity;
import com.welleno.idiet.activities.dailyNorms.DailyNormFatActivity;
import com.welleno.idiet.activities.dailyNorms.DailyNormNormalActivity;
import com.welleno.idiet.activities.dailyNorms.MyDiaryAnalysisActivity;
import com.welleno.idiet.activities.diary.DiaryActivity;
import com.welleno.idiet.activities.food.FoodsActivity;
import com.welleno.idiet.activities.food.FoodsOnThePlateActivity;
import com.welleno.idiet.activities.popup.Popup;
import com.welleno.idiet.activities.recipes.RecipeDetailsActivity;
import com.welleno.idiet.activities.recipes.RecipesActivity;
import com.welleno.idiet.activities.water.WaterBalanceActivity;
import com.welleno.idiet.broadcastReceivers.AlarmBrodcastReceiver;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.requests.IDRegisterRequest;
import com.welleno.idiet.responses.IDRegisterResponse;
import com.welleno.idiet.server.StubServer;
import com.welleno.idiet.tools.AlarmSettings;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;
import com.welleno.idiet.vk.VKLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its content updates, content screens, reminders and popups. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Captured when the test instance is built, before localHour() can change the default, so
	 * tearDown can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Context context;
	/**
	 * Access key of the user signed in most recently, used to find that user's record in
	 * rule.server.keys.
	 */
	private String key;

	/** A user on the server, signed in with the given weight (175 cm man: 70 kg normal, 90 kg fat). */
	private void user(float weight) throws Exception {
		// System.nanoTime() gives every registration its own address, so a second call to user()
		// within a test registers another account.
		key = ((IDRegisterResponse) send(new IDRegisterRequest(System.nanoTime() + "@x.org", "p", "Me", 175, weight, true,
				new GregorianCalendar(1980, 0, 1).getTime(), LISTENER))).accessKey;
		IDSavedValues.setAccessKey(key);
		IDSavedValues.setSex(0);
		IDSavedValues.setHeight(175);
		IDSavedValues.setWeight(weight);
		IDSavedValues.setUserPALevel(2);
		// Marks the content as freshly updated; tests that expect a full content download reset
		// this to the epoch first.
		IDSavedValues.setLastUpdate(DateTime.now());
		// Matching the device language keeps the language prompt away; meTodayOffersContentUpdates
		// sets a different value to trigger it.
		IDSavedValues.setContentLanguage(IDUtilities.deviceLanguage());
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		user(70);
	}

	@After
	public void tearDown() {
		// Undoes the fixed clock set by rateMePromptOpensTheStorePage.
		DateTimeUtils.setCurrentMillisSystem();
		// Undoes the zone set by localHour().
		TimeZone.setDefault(zone);
	}

	/**
	 * setup() runs create, start and resume; await() follows so the returned screen already
	 * reflects requests started during those callbacks, such as the content download checked right
	 * after in the first test.
	 */
	private static ActivityController<MeTodayActivity> meToday(Intent intent) throws Exception {
		ActivityController<MeTodayActivity> c = Robolectric.buildActivity(MeTodayActivity.class, intent).setup();
		await();
		return c;
	}

	/**
	 * A pause and resume makes the screen run its resume checks again, which is how tests see the
	 * next pending prompt.
	 */
	private static void resume(ActivityController<MeTodayActivity> home) throws Exception {
		home.pause().resume();
		await();
	}

	/** The activities started since the last call, in order. */
	private static List<Intent> started(Activity a) {
		List<Intent> list = new ArrayList<Intent>();
		// Each result is inserted at the front, reversing the order in which next() hands intents
		// out; the loop stops only at null, so the queue is left empty.
		for (Intent i; (i = next(a)) != null;) list.add(0, i);
		return list;
	}

	/**
	 * Drains every started intent and returns the first whose component is the given class,
	 * discarding the others; intents without a component, such as a URL view, are skipped, and
	 * null is returned when nothing matches.
	 */
	private static Intent started(Activity a, Class<?> cls) {
		for (Intent i : started(a)) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
		}
		return null;
	}

	/**
	 * Keeps only the intents aimed at Popup and opens each as a live activity, in the order
	 * returned by started().
	 */
	private static List<Popup> popups(Activity a) {
		List<Popup> list = new ArrayList<Popup>();
		for (Intent i : started(a)) {
			if (i.getComponent().getClassName().equals(Popup.class.getName())) list.add(open(Popup.class, i));
		}
		return list;
	}

	/**
	 * Returns null unless the view is VISIBLE, so a hidden field can be checked with assertNull;
	 * the view must be a TextView.
	 */
	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	/**
	 * Logs one 100-unit food entry on each of the last "days" days, counting today; days = 7
	 * covers today back to six days ago.
	 */
	private void diaryDays(int days) {
		SqlAdapter db = new SqlAdapter(context);
		for (int i = 0; i < days; i++) {
			db.insertFoods(new ArrayList<IDFood>(Arrays.asList(food(101, "food", 100))), DateTime.now().minusDays(i));
		}
	}

	/** Sets the default time zone so that the local time is now h:30. */
	private static void localHour(int h) {
		// Takes target milliseconds since UTC midnight minus the current ones; Java's % keeps the
		// dividend's sign, so the result lies strictly between minus and plus one day. Example: at
		// 14:00 UTC with h = 9 it is 34,200,000 − 50,400,000 = −16,200,000, a UTC−4:30 zone in
		// which it is 09:30.
		long offset = ((h * 60 + 30) * 60000L - System.currentTimeMillis() % 86400000L) % 86400000L;
		// Folds the offset into (−12 h, +12 h]. Example: at 02:00 UTC with h = 22 the raw offset
		// is +20.5 h, which becomes −3.5 h, giving 22:30 on the previous local day; the half hour
		// keeps the time away from the hour boundary.
		offset += offset > 43200000L ? -86400000L : offset <= -43200000L ? 86400000L : 0;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "local"));
	}

	@Test
	public void meTodayShowsTheNormAndDownloadsContentOnFirstRun() throws Exception {
		// An epoch last update makes the screen download all content, which the recipe and help
		// counts below depend on.
		IDSavedValues.setLastUpdate(new DateTime(0));
		MeTodayActivity home = meToday(null).get();

		assertEquals(String.valueOf(DateTime.now().getDayOfMonth()), text(home, R.id.date_day));
		// The norm expected for the default 175 cm, 70 kg user.
		assertEquals("2300", text(home, R.id.calory_value));
		assertEquals(R.drawable.man_value_4, shadowOf(((ImageView) home.findViewById(R.id.body_image)).getDrawable()).getCreatedFromResId());
		SqlAdapter db = new SqlAdapter(home);
		assertEquals(1, db.Recipes().size());
		assertEquals(2, db.Helps().size());
		assertTrue(IDSavedValues.lastUpdate().getMillis() > 0);

		// Each started() call empties the queue, so every check below sees only the intent from
		// the click just before it.
		home.findViewById(R.id.daily_norm_button).performClick();
		assertNotNull(started(home, DailyNormNormalActivity.class));
		home.findViewById(R.id.rightButton).performClick();
		assertNotNull(started(home, ProfileActivity.class));
		home.findViewById(R.id.dairy_tab).performClick();
		assertNotNull(started(home, DiaryActivity.class));
		home.findViewById(R.id.eatBtn).performClick();
		assertNotNull(started(home, FoodsActivity.class));
		home.findViewById(R.id.drinkBtn).performClick();
		assertNotNull(started(home, WaterBalanceActivity.class));
	}

	@Test
	public void informationListsTheInfoSection() throws Exception {
		MeTodayActivity home = meToday(null).get();
		home.findViewById(R.id.info_tab).performClick();
		InfoActivity info = open(InfoActivity.class, started(home, InfoActivity.class));

		assertEquals("Information", text(info, R.id.top_panel_title));
		AdapterView<?> list = (AdapterView<?>) info.findViewById(R.id.infoList);
		assertEquals(3, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("How iDiet works", ((TextView) row.findViewById(R.id.infoTitle)).getText().toString());
		assertEquals(R.drawable.information_icon, shadowOf(((ImageView) row.findViewById(R.id.infoImage)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, row.findViewById(R.id.bottleImageView).getVisibility());
	}

	/**
	 * Opens the last recipe in the grid after a fresh content download. With paid set, a recipe
	 * payment is first recorded on the server for this user, which changes what is downloaded: the
	 * last cell's name turns red instead of black and a different recipe opens.
	 */
	private RecipeDetailsActivity recipes(boolean paid) throws Exception {
		if (paid) rule.server.keys.get(key).payments.put("recipe", new ArrayList<Long>(Arrays.asList(1L)));
		IDSavedValues.setLastUpdate(new DateTime(0));
		MeTodayActivity home = meToday(null).get();
		home.findViewById(R.id.recipe_tab).performClick();
		RecipesActivity recipes = open(RecipesActivity.class, started(home, RecipesActivity.class));
		AdapterView<?> grid = (AdapterView<?>) recipes.findViewById(R.id.food_gridview);
		View cell = grid.getAdapter().getView(grid.getCount() - 1, null, grid);
		assertEquals(paid ? Color.RED : Color.BLACK, ((TextView) cell.findViewById(R.id.recipe_name)).getCurrentTextColor());
		// The last grid position is the recipe whose colour was checked just above.
		shadowOf(grid).performItemClick(grid.getCount() - 1);
		return open(RecipeDetailsActivity.class, started(recipes, RecipeDetailsActivity.class));
	}

	@Test
	public void recipesShowTheGridAndDetails() throws Exception {
		RecipeDetailsActivity details = recipes(false);
		assertEquals("Oatmeal with berries", text(details, R.id.top_panel_title));
		assertEquals("310 kcal", text(details, R.id.energy_value));
		assertEquals("9 g", text(details, R.id.proteins_value));
		LinearLayout ingredients = (LinearLayout) details.findViewById(R.id.ingr_table);
		assertEquals(3, ingredients.getChildCount());
		assertEquals("150 ml", ((TextView) ingredients.getChildAt(1).findViewById(R.id.ingr_value)).getText().toString());
		assertEquals(2, ((LinearLayout) details.findViewById(R.id.cook_table)).getChildCount());
		assertNotNull(text(details, R.id.sponsorTextView));

		// A second call builds a new home screen and downloads content again, now with the payment
		// recorded.
		RecipeDetailsActivity paid = recipes(true);
		assertEquals("Baked salmon with vegetables", text(paid, R.id.top_panel_title));
		assertNull(text(paid, R.id.sponsorTextView));
	}

	@Test
	public void subscriptionBarOpensThePayment() throws Exception {
		MeTodayActivity home = meToday(null).get();
		home.findViewById(R.id.recipe_tab).performClick();
		RecipesActivity recipes = open(RecipesActivity.class, started(home, RecipesActivity.class));
		recipes.findViewById(R.id.send_analysis_button).performClick();
		// getIntExtra falls back to 0, so a missing extra also fails this check.
		assertEquals(1, started(recipes, ServicePaymentActivity.class).getIntExtra("payment_service", 0));
	}

	@Test
	public void eatingARecipePortionLogsItForToday() throws Exception {
		RecipeDetailsActivity details = recipes(false);
		details.findViewById(R.id.eat_some_more_button).performClick();
		// The eat click starts a request; await() lets it finish before the server diary and the
		// local day are read.
		await();

		assertNotNull(started(details, FoodsOnThePlateActivity.class));
		StubServer.Food eaten = rule.server.keys.get(key).diary.get(0);
		// The server entry records the recipe's id, a 200 amount and the type "recipe".
		assertEquals(Arrays.asList(1, 200, "recipe"), Arrays.asList(eaten.id, eaten.amount, eaten.type));
		IDDayInfo today = new SqlAdapter(details).DayInfo(DateTime.now());
		assertEquals("Oatmeal with berries", today.foods.get(0).Recipe.Title);
		assertEquals(310, today.stats.Calories.intValue());
	}

	@Test
	public void helpListsTheFaq() throws Exception {
		IDSavedValues.setLastUpdate(new DateTime(0));
		MeTodayActivity home = meToday(null).get();
		home.findViewById(R.id.help_tab).performClick();
		HelpActivity help = open(HelpActivity.class, started(home, HelpActivity.class));

		AdapterView<?> list = (AdapterView<?>) help.findViewById(R.id.qaList);
		assertEquals(3, list.getCount()); // two answers and the footer
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("How is my norm computed?", ((TextView) row.findViewById(R.id.questionView)).getText().toString());
		assertEquals("iDiet team", ((TextView) row.findViewById(R.id.authorView)).getText().toString());
	}

	@Test
	public void remindersNotifyAndAlertInTheApp() throws Exception {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notes = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Calendar next = Calendar.getInstance();

		localHour(9);
		context.sendBroadcast(new Intent(context, AlarmBrodcastReceiver.class));
		// Broadcasts are delivered on the main looper; idling it runs the receiver before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification food = shadowOf(notes).getNotification(1);
		assertEquals("Don't forget to have breakfast!", shadowOf(food).getContentText());
		assertEquals("iDiet", shadowOf(food).getContentTitle());
		// After the 09:30 reminder the next alarm must fall at 10 local time.
		next.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		next.setTimeZone(TimeZone.getDefault());
		assertEquals(10, next.get(Calendar.HOUR_OF_DAY));

		// The notification's tap intent is fed to a fresh home screen, which must show the same
		// message as a popup, without the water bottle.
		Intent tap = shadowOf(food.contentIntent).getSavedIntent();
		ActivityController<MeTodayActivity> home = meToday(tap);
		Popup alert = popups(home.get()).get(0);
		assertEquals("Don't forget to have breakfast!", text(alert, R.id.messageTextView));
		assertEquals(View.GONE, alert.findViewById(R.id.bottleImageView).getVisibility());
		alert.findViewById(R.id.close_button).performClick();
		assertTrue(alert.isFinishing());

		// At 10:30 the receiver posts the water reminder under notification id 2, and resuming the
		// existing home screen shows it with the bottle visible.
		localHour(10);
		context.sendBroadcast(new Intent(context, AlarmBrodcastReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Time to drink a glass of water!", shadowOf(shadowOf(notes).getNotification(2)).getContentText());
		resume(home);
		alert = popups(home.get()).get(0);
		assertEquals("Time to drink a glass of water!", text(alert, R.id.messageTextView));
		assertEquals(View.VISIBLE, alert.findViewById(R.id.bottleImageView).getVisibility());

		AlarmSettings.stopAlarm(context);
		// Once stopped, no alarm remains scheduled.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void diaryAnalysisPromptsForFatUsers() throws Exception {
		// Registers a second, 90 kg account and overwrites the profile saved in setUp, making the
		// user fat.
		user(90);
		// Seven days, counting today, are enough for the weekly analysis popup.
		diaryDays(7);
		MeTodayActivity home = meToday(null).get();
		Popup weekly = popups(home).get(0);
		assertEquals("Your weekly diary analysis is ready", text(weekly, R.id.titleTextView));
		weekly.findViewById(R.id.showButton).performClick();
		assertNotNull(started(weekly, MyDiaryAnalysisActivity.class));
		assertTrue(weekly.isFinishing());
		home.findViewById(R.id.daily_norm_button).performClick();
		assertNotNull(started(home, DailyNormFatActivity.class));
	}

	@Test
	public void serverNewsIsSharedFromItsPopup() throws Exception {
		MeTodayActivity home = meToday(null).get();
		Popup news = popups(home).get(0);
		assertEquals("Welcome to iDiet", text(news, R.id.titleTextView));
		assertEquals("Log what you eat and drink every day to see your balance.", text(news, R.id.messageTextView));
		assertEquals(View.VISIBLE, news.findViewById(R.id.shareButtonsLayout).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.showButtonLayout).getVisibility());

		news.findViewById(R.id.vk_share_button).performClick();
		// The VK button starts its screen for a result; the message carries the popup text
		// followed by " - shared from iDiet".
		Intent vk = shadowOf(news).getNextStartedActivityForResult().intent;
		assertEquals("Log what you eat and drink every day to see your balance. - shared from iDiet", vk.getStringExtra(Popup.SHARE_MESSAGE));
		VKLoginActivity post = open(VKLoginActivity.class, vk);
		post.findViewById(R.id.set).performClick();
		// Hands the VK screen's result code back to the popup with no data; on it the popup
		// finishes.
		shadowOf(news).receiveResult(vk, shadowOf(post).getResultCode(), null);
		assertTrue(news.isFinishing());

		// Reopens the same popup from its own intent to try the Facebook button on a screen that
		// has not finished.
		news = open(Popup.class, news.getIntent());
		news.findViewById(R.id.facebook_share_button).performClick();
		assertEquals("Status updated", ShadowToast.getTextOfLatestToast());
		assertTrue(news.isFinishing());
	}

	@Test
	public void rateMePromptOpensTheStorePage() throws Exception {
		// Day 20 of the current month is valid in any month; fixing the clock there makes the last
		// prompt 15 days earlier and in the same month.
		DateTime now = DateTime.now().withDayOfMonth(20);
		DateTimeUtils.setCurrentMillisFixed(now.getMillis());
		IDSavedValues.setLastRateMeNotif(now.withDayOfMonth(5));
		Popup rate = popups(meToday(null).get()).get(0);

		assertEquals("Enjoyed the app?", text(rate, R.id.titleTextView));
		assertEquals("Please rate it on Google Play!", text(rate, R.id.messageTextView));
		rate.findViewById(R.id.showButton).performClick();
		// The show button starts a market URL for the app and leaves the popup open.
		assertEquals("market://details?id=com.welleno.idiet", next(rate).getDataString());
		assertFalse(rate.isFinishing());
		// no store app on the device: the tap does nothing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		rate.findViewById(R.id.showButton).performClick();
		assertNull(next(rate));

		// last shown in an earlier month, more than 10 days ago
		IDSavedValues.setLastRateMeNotif(now.minusMonths(1));
		rate = popups(meToday(null).get()).get(0);
		assertEquals("Enjoyed the app?", text(rate, R.id.titleTextView));
	}

	@Test
	public void testScreenOpensTheThreePopups() throws Exception {
		TestPopupActivity test = open(TestPopupActivity.class, null);
		// The three buttons start the three popups in order, so p.get(0) to p.get(2) follow the
		// button order.
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3 }) test.findViewById(id).performClick();
		List<Popup> p = popups(test);

		assertEquals("Your weekly diary analysis is ready", text(p.get(0), R.id.titleTextView));
		assertEquals("View", text(p.get(0), R.id.showButton));
		// The second popup's message begins with the word repeated on two lines and shows neither
		// button row.
		assertTrue(text(p.get(1), R.id.messageTextView).startsWith("Message\nMessage"));
		assertEquals(View.GONE, p.get(1).findViewById(R.id.showButtonLayout).getVisibility());
		assertEquals(View.GONE, p.get(1).findViewById(R.id.shareButtonsLayout).getVisibility());
		assertEquals(View.VISIBLE, p.get(2).findViewById(R.id.shareButtonsLayout).getVisibility());
	}

	@Test
	public void meTodayPromptsFollowTheSavedState() throws Exception {
		// both reminders pending: the meal one first, the water one on the next resume, then none
		IDSavedValues.setShouldShowNotificationAlert(true);
		IDSavedValues.setNotificationAlertText("meal");
		IDSavedValues.setShouldShowWaterNotificationAlert(true);
		IDSavedValues.setNotificationWaterAlertText("water");
		ActivityController<MeTodayActivity> home = meToday(null);
		assertEquals("meal", text(popups(home.get()).get(0), R.id.messageTextView));
		resume(home);
		assertEquals("water", text(popups(home.get()).get(0), R.id.messageTextView));
		resume(home);
		assertTrue(popups(home.get()).isEmpty());

		// a normal user gets no diary prompts; the first rate-me check only stores the date
		diaryDays(7);
		home = meToday(null);
		assertTrue(popups(home.get()).isEmpty());
		// Storing the date here is what lets the next rate-me check measure days since the last
		// prompt.
		assertNotNull(IDSavedValues.lastRateMeNotif());

		// a fat user with 10 days: no prompt; with 3 days: the first-week prompt, once a day
		user(90);
		diaryDays(10);
		home = meToday(null);
		assertEquals(1, popups(home.get()).size());
		// Clearing all foods and logging three days leaves 7 − 3 = 4 days to go, the number in the
		// expected title.
		new SqlAdapter(context).deleteAllFoods();
		diaryDays(3);
		resume(home);
		Popup first = popups(home.get()).get(0);
		assertEquals("Fill in your diary for 4 more days to get your first analysis", text(first, R.id.titleTextView));
		assertEquals(View.GONE, first.findViewById(R.id.showButtonLayout).getVisibility());
		// A second resume on the same day shows nothing, since the first-week prompt appears once
		// a day.
		resume(home);
		assertTrue(popups(home.get()).isEmpty());

		// notifications off: none of these
		IDSavedValues.setShouldShowNotificationAlert(true);
		// With notifications off, even the pending meal alert set just above stays hidden.
		IDSavedValues.setIsNotificationsOn(false);
		resume(home);
		assertTrue(popups(home.get()).isEmpty());
	}

	@Test
	public void meTodayOffersContentUpdates() throws Exception {
		// another content language: the language prompt; Cancel stops it for good
		IDSavedValues.setContentLanguage(IDUtilities.deviceLanguage() + 1);
		ActivityController<MeTodayActivity> home = meToday(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The device language has changed. Update the content?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		resume(home);
		// After Cancel, a resume must not show the dialog again.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// content newer on the server: the update prompt; OK downloads it
		IDSavedValues.setLastUpdate(DateTime.now().minusDays(1));
		home = meToday(null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New content is available. Update now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK starts the download; await() lets it finish before the database and toast are read.
		await();
		assertEquals(1, new SqlAdapter(context).Recipes().size());
		assertEquals("Update completed successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverNewsIsShownOnce() throws Exception {
		MeTodayActivity home = meToday(null).get();
		assertEquals(1, popups(home).size());
		home.findViewById(R.id.help_tab).performClick();
		HelpActivity help = open(HelpActivity.class, started(home, HelpActivity.class));
		// The help screen's right button starts the home screen, and that intent builds a second
		// home screen, which must not show the news again.
		help.findViewById(R.id.rightButton).performClick();
		home = meToday(started(help, MeTodayActivity.class)).get();
		assertTrue(popups(home).isEmpty());
	}
}
