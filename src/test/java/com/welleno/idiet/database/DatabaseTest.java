/*
 * Tests for SqlAdapter as the diary and catalogue store, and for the content updates that fill it
 * from the stub backend. Setup stores a 175 cm man aged 35 and loads a small catalogue of one food
 * category and one drink category. Day summaries, norm lookup, favourites, date lists and the
 * update flows are then checked against that state. The two update tests run through real screens
 * (the hub and the profile) and wait on the server calls with await before reading the database
 * and saved values.
 */
package com.welleno.idiet.database;

import static com.welleno.idiet.Screens.open;
import static com.welleno.idiet.ServerRule.LISTENER;
import static com.welleno.idiet.ServerRule.await;
import static com.welleno.idiet.ServerRule.food;
import static com.welleno.idiet.ServerRule.registerAnna;
import static com.welleno.idiet.ServerRule.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.welleno.idiet.R;
import com.welleno.idiet.ServerRule;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.account.ProfileActivity;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.models.IDProduct;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.requests.IDEatRequest;
import com.welleno.idiet.requests.IDRegisterRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDSetCustomProductRequest;
import com.welleno.idiet.requests.IDSetPALevelRequest;
import com.welleno.idiet.responses.IDRegisterResponse;
import com.welleno.idiet.tools.IDOperations;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The local database and updating downloaded content against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	/**
	 * Apple (101) is the only food and Apple juice (301) the only drink. Both are given per 100 g,
	 * which the calorie sums in the day test scale by amount / 100.
	 */
	static final String CATALOGUE = "{\"list\":[{\"id\":1,\"type\":\"food\",\"name\":\"Fruit\",\"imagePath\":\"\",\"products\":["
			+ product(101, "Apple", 50) + "]},{\"id\":20,\"type\":\"drink\",\"name\":\"Tea\",\"imagePath\":\"\",\"products\":["
			+ product(301, "Apple juice", 40) + "]}]}";
	@Rule public ServerRule rule = new ServerRule();
	SqlAdapter db;
	/**
	 * Every product gets the same 100 g weight and the same macro and water values, so only the
	 * id, the name and the kcal differ between entries.
	 */
	static String product(int id, String name, int kcal) {
		return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"weight\":100,\"weight_units\":\"g\",\"kcal\":" + kcal + ",\"protein\":1,\"fat\":2,\"carbohydrate\":10,\"waterAmountPlus\":80,\"waterAmountMinus\":5}";
	}

	@Before
	public void setUp() {
		IDSavedValues.setHeight(175);
		IDSavedValues.setSex(0);
		// The birthday is relative to the real clock, so the user is 35 whenever the test runs.
		// The fat checks later use 175 cm, sex 0 and this age.
		IDSavedValues.setBirthday(new DateTime().minusYears(35).toDate());
		db = new SqlAdapter(RuntimeEnvironment.getApplication());
		db.insertCategories(CATALOGUE);
	}

	@Test
	public void dayInfoResolvesAndSumsTheDay() {
		// The soup is recipe id 5, so the food entry of type "recipe" with id 5 below resolves to
		// it rather than to a product.
		db.insertRecipes(new ArrayList<IDRecipe>(Arrays.asList(new IDRecipe("{\"id\":5,\"name\":\"Soup\",\"imagePath\":\"\",\"isPaid\":false,"
				+ "\"kcal\":400,\"protein\":20,\"fat\":10,\"carbohydrate\":40,\"waterAmountPlus\":100,\"waterAmountMinus\":0,"
				+ "\"whatsNeeded\":[{\"name\":\"Beet\",\"volume\":\"1\"}],\"cookingProcedure\":[]}"))));
		DateTime day = new DateTime(2024, 3, 5, 12, 0);
		// Norms take effect on 3 March (70 kg, level 3) and 6 March (100 kg, level 2), one on
		// either side of the day under test.
		db.insertDayNorm(70f, 3, day.minusDays(2));
		db.insertDayNorm(100f, 2, day.plusDays(1));
		db.insertFoods(new ArrayList<IDFood>(Arrays.asList(food(101, "food", 150), food(5, "recipe", 300), food(301, "food", 200))), day.withHourOfDay(8));
		// a product no longer stored, and another day
		db.insertFoods(new ArrayList<IDFood>(Arrays.asList(food(999, "food", 100))), day);
		db.insertFoods(new ArrayList<IDFood>(Arrays.asList(food(101, "food", 100))), day.plusDays(1));

		// Any time of day selects the whole day. The entries written at 8:00 and at noon are found
		// from 23:00.
		IDDayInfo info = db.DayInfo(day.withHourOfDay(23));
		assertEquals(3, info.foods.size());
		assertEquals("food", info.foods.get(0).Product.Category.Type);
		assertEquals(day.withHourOfDay(8).getMillis() / 1000, (long) info.foods.get(0).Date());
		assertEquals("Soup", info.foods.get(1).Recipe.Title);
		assertNull(info.foods.get(1).Product);
		assertEquals("drink", info.foods.get(2).Product.Category.Type);
		// Apple is 50 × 1.5 = 75 kcal, soup 400 × 1.5 = 600 and juice 40 × 2 = 80, for a total of
		// 755.
		assertEquals(50 * 1.5f + 400 * 1.5f + 40 * 2, info.stats.Calories, 0.01f);
		assertEquals(80 * 1.5f + 100 * 1.5f + 80 * 2, info.stats.WaterAmountPlus, 0.01f);
		assertEquals(5 * 1.5f + 5 * 2, info.stats.WaterAmountMinus, 0.01f);
		// the norm in force: 70 kg at level 3, not fat at 175 cm
		assertEquals(70f, info.norm.Weight, 0);
		assertEquals(2800, (int) info.norm.Water);
		assertEquals(IDOperations.caloriesNorma(70f, 3), info.norm.Energy.Calories);
		assertEquals(IDOperations.proteinsForCurrentUser(3), info.norm.Energy.Proteins);

		// the next day: 100 kg is fat, so the fat user's table applies
		info = db.DayInfo(day.plusDays(1));
		assertEquals(1, info.foods.size());
		Integer calories = IDOperations.caloriesForFatUser(100f, 175, 0, 2);
		assertEquals(calories.floatValue(), info.norm.Energy.Calories, 0);
		assertEquals(IDOperations.fatsForCalories(calories).floatValue(), info.norm.Energy.Fats, 0);
		// before the first norm the earliest one applies
		assertEquals(70f, db.DayNorm(day.minusYears(1)).Weight, 0);

		// an amount changed and an entry deleted, as the diary day does
		info = db.DayInfo(day);
		// An amount of 0 keeps the row. After the soup is deleted, the apple at 0 g adds nothing,
		// and only the juice's 80 kcal remains.
		info.foods.get(0).Amount = 0;
		db.updateFood(info.foods.get(0));
		db.deleteFood(info.foods.get(1));
		info = db.DayInfo(day);
		assertEquals(2, info.foods.size());
		assertEquals(40 * 2, info.stats.Calories, 0.01f);

		// a weight taken at midnight is that day's, and leaves the day before its own
		DateTime midnight = new DateTime(2025, 11, 24, 0, 0, DateTimeZone.UTC);
		db.insertDayNorm(75f, 3, midnight.minusHours(12));
		db.insertDayNorm(80f, 3, midnight);
		assertEquals(75f, db.DayNorm(midnight.minusHours(6)).Weight, 0);
		assertEquals(80f, db.DayNorm(midnight.plusHours(6)).Weight, 0);
	}

	@Test
	public void favouritesSurviveACatalogueUpdate() {
		// The search ignores case and returns foods only, since Apple juice, a drink, is not among
		// the results.
		ArrayList<IDProduct> found = db.Products("APPLE");
		assertEquals(1, found.size());
		db.addToFavoriteProduct(found.get(0));
		db.addToFavoriteProduct(db.Drinks("juice").get(0));
		db.removeFromFavoriteProduct(db.Drinks("juice").get(0));
		// Reinserting the same catalogue must keep the favourite flags: Apple stays a favourite,
		// and the removed juice stays removed.
		db.insertCategories(CATALOGUE);

		assertEquals("Apple", db.favoriteProducts().get(0).Title);
		assertTrue(db.favoriteProducts().get(0).isFavorite);
		assertTrue(db.favoriteDrinks().isEmpty());
		// Both category lists put an entry with id -1 first, which is why drinkCategories counts 2
		// for the single Tea category.
		assertEquals(-1, (int) db.foodCategories().get(0).Id);
		assertEquals("Fruit", db.foodCategories().get(1).Title);
		assertEquals(2, db.drinkCategories().size());
	}

	@Test
	public void datesAreDiaryDaysWithinInclusiveBounds() {
		DateTime now = DateTime.now();
		DateTime from = new DateTime(2024, 3, 1, 15, 0), to = new DateTime(2024, 3, 10, 9, 0);
		// The dates are 29 February 23:00, 1 March at 8:00 and at 20:00, 10 March 23:00, 11 March
		// 00:00, and three recent times. These make seven distinct days, as 1 March is counted
		// once.
		for (DateTime date : new DateTime[] { from.minusHours(16), from.withHourOfDay(8), from.withHourOfDay(20), to.withHourOfDay(23),
				to.plusHours(15), now.minusDays(7).withTime(23, 59, 0, 0), now.minusDays(6).withTime(0, 1, 0, 0), now }) {
			db.insertFoods(new ArrayList<IDFood>(Arrays.asList(food(101, "food", 100))), date);
		}
		ArrayList<DateTime> dates = db.Dates();
		assertEquals(7, dates.size());
		assertEquals(new DateTime(2024, 2, 29, 0, 0), dates.get(0));
		// The bounds are whole days. 1 March 8:00 is kept, although it is before the 15:00 lower
		// bound, and 11 March 00:00 is dropped, as it is past the 10 March day.
		assertEquals(Arrays.asList(new DateTime(2024, 3, 1, 0, 0), new DateTime(2024, 3, 10, 0, 0)), db.DatesBetween(from, to));
		// The week covers today and the six days before it, so 23:59 seven days ago falls outside
		// it.
		assertEquals(Arrays.asList(now.minusDays(6).withTimeAtStartOfDay(), now.withTimeAtStartOfDay()), db.WeekDates());
	}

	@Test
	public void fullUpdateFillsTheDatabase() throws Exception {
		// on the server: a user with a custom product, an activity level and two diary days
		IDSavedValues.setAccessKey(registerAnna(168, 61.5f));
		send(new IDSetPALevelRequest(3, LISTENER));
		send(new IDSetCustomProductRequest(LISTENER, "Granola", "100", "g", "1", "9", "60", "14", "420", "0", "0", "0", "food"));
		DateTime yesterday = DateTime.now().minusDays(1);
		// This is one day with a catalogue food, a recipe and the custom product, and a drink two
		// days earlier, so the update must restore all three kinds of entry.
		send(new IDEatRequest(new ArrayList<IDFood>(Arrays.asList(food(101, "food", 150), food(1, "recipe", 200), food(1000000, "food_custom", 50))), yesterday, LISTENER));
		send(new IDEatRequest(new ArrayList<IDFood>(Arrays.asList(food(402, "drink", 300))), yesterday.minusDays(2), LISTENER));

		// the hub starts it when nothing was ever downloaded
		Robolectric.buildActivity(MeTodayActivity.class).setup();
		await();

		assertTrue(IDSavedValues.lastUpdate().getMillis() > 0);
		assertEquals(1, IDSavedValues.contentLanguage());
		assertEquals(168, (int) IDSavedValues.getHeight());
		assertEquals(3, IDSavedValues.getUserPALevel());
		assertEquals(Arrays.asList("Favourites", "Fruit", "Bread and cereals"), titles(db.foodCategories()));
		assertEquals(3, db.drinkCategories().size());
		assertEquals(Arrays.asList("Apple", "Banana", "Orange", "Granola"), titles(db.Products(1)));
		assertTrue(db.Products("granola").get(0).isCustom);
		assertEquals(1, db.Recipes().size());
		assertEquals(2, db.Helps().size());
		assertEquals(Arrays.asList(yesterday.minusDays(2).withTimeAtStartOfDay(), yesterday.withTimeAtStartOfDay()), db.Dates());
		IDDayInfo info = db.DayInfo(yesterday);
		assertEquals(3, info.foods.size());
		// After the update, Apple comes from the server's catalogue at 52 kcal, not the 50 set up
		// here. 52 × 1.5 + 310 + 420 / 2 = 78 + 310 + 210 = 598.
		assertEquals(52 * 1.5f + 310 + 420 / 2f, info.stats.Calories, 0.01f);
		assertEquals(61.5f, info.norm.Weight, 0);
		assertEquals(3, (int) info.norm.PALevel);

		// a second full update adds no diary rows
		IDSavedValues.setLastUpdate(new DateTime(0));
		Robolectric.buildActivity(MeTodayActivity.class).setup();
		await();
		assertEquals(2, db.Dates().size());
		assertEquals(3, db.DayInfo(yesterday).foods.size());
	}

	@Test
	public void contentUpdateWithoutConnectionOffersTryAgain() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		IDSavedValues.setAccessKey(((IDRegisterResponse) send(new IDRegisterRequest("bob@example.com", "secret", "Bob", 180, 80f, true,
				new GregorianCalendar(1985, 0, 1).getTime(), LISTENER))).accessKey);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The network info is saved before it is cleared, so the same connection can be restored
		// for the retry.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Profile offers the update while the content language is not the device's
		ProfileActivity profile = open(ProfileActivity.class, null);
		profile.findViewById(R.id.updateLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(profile.getString(R.string.no_internet_access), shadowOf(dialog).getMessage());
		// With no connection, the update shows the dialog without sending a single request.
		assertEquals(0, IDRequest.getRequestCount());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The positive button retries the update once the connection is back. The update then
		// hides the profile's update row, shows a success toast and fills drinks, recipes and
		// helps.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await();
		assertEquals(View.GONE, profile.findViewById(R.id.updateLayout).getVisibility());
		assertEquals(profile.getString(R.string.update_successfully_done), ShadowToast.getTextOfLatestToast());
		assertEquals(1, IDSavedValues.contentLanguage());
		assertEquals(Arrays.asList("Favourites", "Water and juice", "Tea and coffee"), titles(db.drinkCategories()));
		assertEquals(1, db.Recipes().size());
		assertEquals(2, db.Helps().size());
	}

	static ArrayList<String> titles(ArrayList<?> items) {
		ArrayList<String> titles = new ArrayList<String>();
		// Products are listed by Title and other items by toString, which the category title
		// checks rely on.
		for (Object item : items) titles.add(item instanceof IDProduct ? ((IDProduct) item).Title : item.toString());
		return titles;
	}
}
