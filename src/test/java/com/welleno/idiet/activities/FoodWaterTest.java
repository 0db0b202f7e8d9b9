/*
 * Drives the food and water screens through Robolectric against the stub server. Each test starts
 * from a freshly registered account whose profile, weight and full food catalogue have been
 * fetched and stored locally. Helpers open screens, tap list rows through their adapters and pick
 * portions in the portion dialog. Other helpers fill the custom product form and read drawable ids
 * and the water pie's slice angles. Each outcome is checked on screen, in the local diary read
 * through SqlAdapter, and in the server's User record, whose diary and customs change with the
 * requests the screens send.
 */
package com.welleno.idiet.activities;

import static com.welleno.idiet.Screens.alert;
import static com.welleno.idiet.Screens.next;
import static com.welleno.idiet.Screens.open;
import static com.welleno.idiet.Screens.text;
import static com.welleno.idiet.Screens.type;
import static com.welleno.idiet.ServerRule.LISTENER;
import static com.welleno.idiet.ServerRule.await;
import static com.welleno.idiet.ServerRule.food;
import static com.welleno.idiet.ServerRule.registerAnna;
import static com.welleno.idiet.ServerRule.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.ServerRule;
import com.welleno.idiet.activities.diary.DiaryDayActivity;
import com.welleno.idiet.activities.food.*;
import com.welleno.idiet.activities.water.*;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.models.IDProduct;
import com.welleno.idiet.requests.*;
import com.welleno.idiet.responses.*;
import com.welleno.idiet.server.StubServer;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** Food and water, driven from their screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class FoodWaterTest {

	@Rule public ServerRule rule = new ServerRule();
	private StubServer.User anna;

	/** A new account as registration leaves it: key, profile and weight saved, the catalogue stored. */
	@Before
	public void signUp() throws Exception {
		// The key is saved first because the requests that follow are sent with it. The categories
		// from the full food list are written to the local database the screens read.
		IDSavedValues.setAccessKey(registerAnna(168, 60f));
		send(new IDGetUserInfoRequest(LISTENER));
		send(new IDGetWeightRequest(LISTENER));
		new SqlAdapter(RuntimeEnvironment.getApplication()).insertCategories(((IDGetFoodFullListResponse) send(new IDGetFoodFullListRequest(LISTENER))).responseData);
		// The server's record for this account, which tests read to see what the screens sent.
		anna = rule.server.users.get("anna@example.com");
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		// Returns the controller rather than the activity, so a test can pause and resume the same
		// screen later.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void tapRow(AbsListView list, int position) {
		// The adapter builds the row view, and the position is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps a row of the product list and picks grams in the portion dialog. */
	private static void choose(Activity a, int position, int grams) {
		tapRow((AbsListView) a.findViewById(R.id.food_list), position);
		// The portion dialog item is grams/10: 150 g taps item 15 and 990 g taps item 99. logFoods
		// reads 150 back as the stored amount.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(grams / 10);
	}

	private static SqlAdapter db() {
		// Each call opens a new SqlAdapter on the application context, so reads see whatever the
		// screens have written so far.
		return new SqlAdapter(RuntimeEnvironment.getApplication());
	}

	private static ArrayList<IDFood> foodsOf(DateTime day) {
		return db().DayInfo(day).foods;
	}

	private static Intent category(Class<?> type, int id) {
		// CATEGORY_ID -1 is used below to open the favourites list of either category screen.
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("CATEGORY_ID", id).putExtra("CATEGORY_TITLE", "C" + id);
	}

	private static View row(Activity a, int listId, int position) {
		AbsListView list = a.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static void search(Activity a, String text) {
		type(a, R.id.searchEditText, text);
	}

	private static void fill(Activity a, String name, String... numbers) {
		type(a, R.id.name, name);
		((Spinner) a.findViewById(R.id.capacity)).setSelection(10);
		int[] ids = { R.id.calories, R.id.proteins, R.id.carbs, R.id.fats, R.id.water_plus, R.id.water_minus };
		// numbers must hold six values, in the order calories, proteins, carbs, fats, water plus
		// and water minus.
		for (int i = 0; i < ids.length; i++) type(a, ids[i], numbers[i]);
	}

	private static int drawn(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** The water pie's slices, in degrees. */
	private static float[] pie(Activity a) {
		// Reads the private value_degree field of the first child in the water container; a full
		// pie comes back as {360, 0}.
		return ReflectionHelpers.getField(((ViewGroup) a.findViewById(R.id.water)).getChildAt(0), "value_degree");
	}

	private static void drinkWater(int times) {
		// Each serving goes straight into today's local diary as product 301, which logDrinks
		// shows to be still water. Nothing is sent to the server.
		for (int i = 0; i < times; i++) db().insertFoods(new ArrayList<IDFood>(Arrays.asList(food(301, "drink", 990))), DateTime.now());
	}

	@Test
	public void logFoods() throws Exception {
		FoodsActivity foods = open(FoodsActivity.class, new Intent());
		// Grid position 1 is the Fruit category, and its id 1 is passed on in the started intent.
		assertEquals("Fruit", text(row(foods, R.id.food_gridview, 1), R.id.food_name));
		tapRow((AbsListView) foods.findViewById(R.id.food_gridview), 1);
		Intent intent = next(foods);
		assertEquals(1, intent.getIntExtra("CATEGORY_ID", 0));

		FoodCategoryActivity fruit = open(FoodCategoryActivity.class, intent);
		// 150 g of the first fruit, Apple, updates the running totals before anything is eaten.
		choose(fruit, 0, 150);
		assertEquals("78", text(fruit, R.id.kkcal_value));
		assertEquals("20", text(fruit, R.id.carbohydr_value));
		fruit.findViewById(R.id.eat_now_button).performClick();
		await();
		// Eating saves the food locally for today, sends it to the server and opens the plate
		// screen.
		next(fruit, FoodsOnThePlateActivity.class);
		assertEquals("Apple", foodsOf(DateTime.now()).get(0).Product.Title);
		assertEquals(150, foodsOf(DateTime.now()).get(0).Amount.intValue());
		StubServer.Food eaten = anna.diary.get(0);
		// The server entry keeps the product id, the grams and the food type.
		assertEquals("101 150 food", eaten.id + " " + eaten.amount + " " + eaten.type);
	}

	@Test
	public void favourites() throws Exception {
		FoodCategoryActivity fruit = open(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 1));
		// Row 1 of the fruit list is Banana, the only fruit starred here; tea is starred from the
		// drinks search.
		ImageView star = row(fruit, R.id.food_list, 1).findViewById(R.id.favoriteButton);
		star.performClick();
		assertEquals(R.drawable.zirka_active, drawn(star));
		DrinksActivity drinks = open(DrinksActivity.class, new Intent());
		search(drinks, "tea");
		row(drinks, R.id.food_list, 0).findViewById(R.id.favoriteButton).performClick();

		FoodCategoryActivity favourites = open(FoodCategoryActivity.class, category(FoodCategoryActivity.class, -1));
		// The favourites list hides the add button and lists only the starred items of its own
		// kind, one each here.
		assertEquals(View.GONE, favourites.findViewById(R.id.add_product).getVisibility());
		ListView list = favourites.findViewById(R.id.food_list);
		assertEquals(1, list.getCount());
		assertEquals("Banana", ((IDProduct) list.getItemAtPosition(0)).Title);
		ListView drinkList = open(DrinkCategoryActivity.class, category(DrinkCategoryActivity.class, -1)).findViewById(R.id.food_list);
		assertEquals("Green tea", ((IDProduct) drinkList.getItemAtPosition(0)).Title);
		assertEquals(1, drinkList.getCount());

		star = row(favourites, R.id.food_list, 0).findViewById(R.id.favoriteButton);
		// Unstarring from the favourites list clears the star and leaves no stored favourite.
		star.performClick();
		assertEquals(R.drawable.zirka_unactive, drawn(star));
		assertTrue(db().favoriteProducts().isEmpty());
	}

	@Test
	public void customFood() throws Exception {
		ActivityController<FoodCategoryActivity> screen = build(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 1));
		FoodCategoryActivity fruit = screen.get();
		// An amount is picked before leaving, so the resume below can show that it is dropped.
		choose(fruit, 0, 150);
		fruit.findViewById(R.id.add_product).performClick();
		AddProductActivity add = open(AddProductActivity.class, next(fruit));
		fill(add, "My granola", "420", "9", "60", "14", "0", "0");
		add.findViewById(R.id.add_button).performClick();
		await();
		assertTrue(add.isFinishing());
		// The first custom product gets id 1000000 on the server, and form capacity position 10 is
		// stored as weight 100.
		assertEquals("My granola 100 420.0", anna.customs.get(1000000).getString("name") + " " + anna.customs.get(1000000).getInt("weight")
				+ " " + anna.customs.get(1000000).getDouble("kcal"));

		screen.pause().resume();
		// the amount picked before leaving is gone, and so are its totals
		assertFalse(fruit.findViewById(R.id.eat_now_button).isEnabled());
		assertEquals("0", text(fruit, R.id.kkcal_value));
		// The custom product follows the category's three stock products, at row 3.
		View custom = row(fruit, R.id.food_list, 3);
		assertEquals("My granola", text(custom, R.id.product_name));
		custom.findViewById(R.id.editButton).performClick();
		Intent edit = next(fruit);
		AddProductActivity editing = open(AddProductActivity.class, edit);
		assertEquals(10, ((Spinner) editing.findViewById(R.id.capacity)).getSelectedItemPosition());
		type(editing, R.id.calories, "400");
		editing.findViewById(R.id.save_button).performClick();
		await();
		assertTrue(editing.isFinishing());
		assertEquals(400, anna.customs.get(1000000).getDouble("kcal"), 0);
		// The edit updates both the server record and the local copy.
		assertEquals(400, db().Products(1).get(3).Energy.Calories, 0);

		AddProductActivity deleting = open(AddProductActivity.class, edit);
		deleting.findViewById(R.id.delete_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await();
		assertTrue(deleting.isFinishing());
		assertTrue(anna.customs.isEmpty());
		assertEquals(3, db().Products(1).size());
	}

	@Test
	public void householdMeasures() throws Exception {
		FoodCategoryActivity bread = open(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 2));
		bread.findViewById(R.id.table_of_measures).performClick();
		// Touch mode is switched on before the screen is built, and the looper is idled before the
		// list's visible range is read.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a touch screen
		ProductMeasurementsActivity measures = open(ProductMeasurementsActivity.class, next(bread));
		ExpandableListView list = measures.findViewById(R.id.food_list);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The list has scrolled away from the top, so position 10, the Bread and cereals group for
		// category 2, is on screen.
		assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 10);
		assertEquals("Bread and cereals", list.getItemAtPosition(10));
		// The child view for group 2, child 0 is built from the adapter to check one measure row:
		// name, weight, count and image.
		View apple = list.getExpandableListAdapter().getChildView(2, 0, false, null, list);
		assertEquals("Apple, medium 150 g 1x", text(apple, R.id.product_name) + " "
				+ text(apple, R.id.product_weight2) + " " + text(apple, R.id.product_count2));
		assertEquals(R.drawable.apple, drawn((ImageView) apple.findViewById(R.id.product_image)));
	}

	@Test
	public void foodOnThePlate() throws Exception {
		FoodsActivity foods = open(FoodsActivity.class, new Intent());
		search(foods, "bread");
		// Searching hides the category grid and shows matching products in its place.
		assertEquals(View.GONE, foods.findViewById(R.id.food_gridview).getVisibility());
		choose(foods, 0, 990);
		// Changing the search text drops the picked amount, so eat stays disabled until a portion
		// is picked again.
		search(foods, "brea");
		assertFalse(foods.findViewById(R.id.eat_now_button).isEnabled());
		choose(foods, 0, 990);
		foods.findViewById(R.id.eat_now_button).performClick();
		await();
		assertEquals(990, anna.diary.get(0).amount);

		FoodsOnThePlateActivity plate = open(FoodsOnThePlateActivity.class, next(foods));
		int norm = db().DayInfo(DateTime.now()).norm.Energy.Calories.intValue();
		// 990 g of white bread gives 2623 kcal used and 89 g of protein. The balance is today's
		// norm minus 2623, and the calorie pie has a single child view.
		assertEquals("2623", text(plate, R.id.kCalUsedView));
		assertEquals(String.valueOf(norm - 2623), text(plate, R.id.kCalBalanceView));
		assertEquals(FoodsOnThePlateActivity.RED_COLOR, ((TextView) plate.findViewById(R.id.kCalUsedView)).getCurrentTextColor());
		assertEquals("89", text(plate, R.id.proteinsUsedView));
		assertEquals(1, ((ViewGroup) plate.findViewById(R.id.cal_pie)).getChildCount());

		plate.findViewById(R.id.food_on_the_plate_button).performClick();
		FoodSummaryActivity summary = open(FoodSummaryActivity.class, next(plate));
		assertEquals("2623", text(summary, R.id.kkcal_value));
		// Row 1 of the summary list holds the bread with its grams and calories.
		View bread = row(summary, R.id.avail_product_list, 1);
		assertEquals("White bread 990 2623", text(bread, R.id.product_name) + " "
				+ text(bread, R.id.product_weight) + " " + text(bread, R.id.product_kcal));
		summary.findViewById(R.id.eat_some_more_button).performClick();
		next(summary, FoodsActivity.class);
	}

	@Test
	public void waterBalance() throws Exception {
		WaterBalanceActivity balance = open(WaterBalanceActivity.class, new Intent());
		// The fresh account shows a 2.4 l daily norm with 1.2 l of it as clear water, and water
		// picture level 4.
		assertEquals("2.4 l.", text(balance, R.id.day_norm));
		assertEquals("1.2 l.", text(balance, R.id.clear_water_to_drink));
		assertEquals(R.drawable.water_balance_level_4, drawn((ImageView) balance.findViewById(R.id.water_image)));
		balance.findViewById(R.id.drink_now_btn).performClick();
		next(balance, DrinksActivity.class);
		balance.findViewById(R.id.facts_tab).performClick();
		// The facts tab starts an info screen with InfoType 3.
		assertEquals(3, next(balance).getIntExtra("InfoType", 0));

		drinkWater(1);
		balance = open(WaterBalanceActivity.class, new Intent());
		// One 990 serving of water moves the picture to level 3 and draws the pie as one child.
		assertEquals(R.drawable.water_balance_level_3, drawn((ImageView) balance.findViewById(R.id.water_image)));
		assertEquals(1, ((ViewGroup) balance.findViewById(R.id.water)).getChildCount());

		// over the norm: the achieved part fills the pie
		drinkWater(2);
		// With three 990 servings in all, the second slice drops to 0.
		assertArrayEquals(new float[] { 360, 0 }, pie(open(WaterBalanceActivity.class, new Intent())), 0);
	}

	@Test
	public void logDrinks() throws Exception {
		DrinksActivity drinks = open(DrinksActivity.class, new Intent());
		tapRow((AbsListView) drinks.findViewById(R.id.food_gridview), 1);
		DrinkCategoryActivity water = open(DrinkCategoryActivity.class, next(drinks));
		// 500 of still water shows as 0.50 l and as + 21 % of the day's water.
		choose(water, 0, 500);
		assertEquals("+ 21 %", text(water, R.id.water_used_string));
		assertEquals("0.50 l.", text(water, R.id.water_used_number));
		water.findViewById(R.id.drink_now_button).performClick();
		await();
		next(water, WaterOnThePlateActivity.class);

		search(drinks, "coffee");
		choose(drinks, 0, 200);
		// As with food, editing the search drops the picked portion, so it is picked again.
		search(drinks, "coffe");
		assertFalse(drinks.findViewById(R.id.drink_now_button).isEnabled());
		choose(drinks, 0, 200);
		drinks.findViewById(R.id.drink_now_button).performClick();
		await();
		next(drinks, WaterOnThePlateActivity.class);
		assertEquals("301 500 drink", anna.diary.get(0).id + " " + anna.diary.get(0).amount + " " + anna.diary.get(0).type);
		assertEquals(401, anna.diary.get(1).id);
		ArrayList<IDFood> today = foodsOf(DateTime.now());
		assertEquals("Still water Black coffee", today.get(0).Product.Title + " " + today.get(1).Product.Title);
		// Both drinks reach the server in order, still water 301 first and coffee 401 second, and
		// are stored locally. Together they add 696 to the day's WaterAmountPlus.
		assertEquals(696, db().DayInfo(DateTime.now()).stats.WaterAmountPlus, 0.01);
	}

	@Test
	public void customDrink() throws Exception {
		ActivityController<DrinkCategoryActivity> screen = build(DrinkCategoryActivity.class, category(DrinkCategoryActivity.class, 10));
		DrinkCategoryActivity juice = screen.get();
		// A portion picked before adding a drink is gone after the pause and resume.
		choose(juice, 0, 200);
		juice.findViewById(R.id.add_product).performClick();
		AddDrinkActivity add = open(AddDrinkActivity.class, next(juice));
		fill(add, "Lemonade", "40", "0", "10", "0", "90", "0");
		add.findViewById(R.id.add_button_layout).performClick();
		await();
		assertTrue(add.isFinishing());
		// Custom drinks share the customs map with custom foods and are marked with type drink.
		assertEquals("drink", anna.customs.get(1000000).getString("type"));
		screen.pause().resume();
		assertFalse(juice.findViewById(R.id.drink_now_button).isEnabled());
		assertEquals("0.00 l.", text(juice, R.id.water_used_number));

		DrinksActivity drinks = open(DrinksActivity.class, new Intent());
		search(drinks, "lemon");
		row(drinks, R.id.food_list, 0).findViewById(R.id.editButton).performClick();
		// The custom drink is found by search and opened for editing from its row's edit button.
		Intent edit = next(drinks, AddDrinkActivity.class);
		AddDrinkActivity editing = open(AddDrinkActivity.class, edit);
		type(editing, R.id.calories, "35");
		editing.findViewById(R.id.save_button_layout).performClick();
		await();
		assertTrue(editing.isFinishing());
		assertEquals("100 35.0", anna.customs.get(1000000).getInt("weight") + " " + anna.customs.get(1000000).getDouble("kcal"));
		// After the edit, the server keeps weight 100 with the new 35 kcal, and the local copy
		// keeps weight 100.
		assertEquals(100, db().Drinks("lemon").get(0).Weight.intValue());

		AddDrinkActivity deleting = open(AddDrinkActivity.class, edit);
		deleting.findViewById(R.id.delete_button_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await();
		assertTrue(anna.customs.isEmpty());
		// After the confirmed delete, neither the server nor the local search has the lemonade.
		assertTrue(db().Drinks("lemon").isEmpty());
	}

	@Test
	public void waterOnThePlate() throws Exception {
		DrinkCategoryActivity tea = open(DrinkCategoryActivity.class, category(DrinkCategoryActivity.class, 11));
		// Tea and fruit are both logged for today before the plate screen opens.
		choose(tea, 0, 200);
		tea.findViewById(R.id.drink_now_button).performClick();
		await();
		FoodCategoryActivity fruit = open(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 1));
		choose(fruit, 0, 100);
		fruit.findViewById(R.id.eat_now_button).performClick();
		await();

		WaterOnThePlateActivity plate = open(WaterOnThePlateActivity.class, next(tea));
		// The 0.18 l counted for what was logged leaves 2.22 l of the 2.4 l norm.
		assertEquals("0.18 l.", text(plate, R.id.water_used_number));
		assertEquals("2.22 l", text(plate, R.id.water_balance_number));
		ListView list = plate.findViewById(R.id.avail_product_list);
		// The list holds three entries, with the coffee at position 1.
		assertEquals(3, list.getCount());
		assertEquals("Black coffee", ((IDFood) list.getItemAtPosition(1)).Product.Title);
		plate.findViewById(R.id.drink_more_button).performClick();
		next(plate, DrinksActivity.class);

		drinkWater(3);
		// Three more 990 servings fill this pie as well.
		assertArrayEquals(new float[] { 360, 0 }, pie(open(WaterOnThePlateActivity.class, new Intent())), 0);
	}

	@Test
	public void refusedAndFailedWrites() throws Exception {
		// PRODUCT_CATEGORY 1 adds to the fruit category, where a product by that name already
		// exists.
		AddProductActivity add = open(AddProductActivity.class, new Intent().putExtra("PRODUCT_CATEGORY", 1));
		fill(add, "apple", "52", "0", "14", "0", "86", "0");
		add.findViewById(R.id.add_button).performClick();
		assertEquals("A product with this name already exists", alert());
		// 4O0 contains a letter O, so the calories field does not count as filled. Neither refusal
		// sends a request.
		fill(add, "Granola", "4O0", "9", "60", "14", "0", "0");
		add.findViewById(R.id.add_button).performClick();
		assertEquals("Please fill in all fields", alert());
		assertEquals(0, IDRequest.getRequestCount());
		assertTrue(anna.customs.isEmpty());
		assertFalse(add.isFinishing());

		// With the server stopped, the valid form fails with Unknown error and nothing is added
		// locally; the fruit category still has three products.
		rule.server.stop();
		fill(add, "Granola", "400", "9", "60", "14", "0", "0");
		add.findViewById(R.id.add_button).performClick();
		await();
		assertEquals("Unknown error", alert());
		assertEquals(3, db().Products(1).size());

		DrinksActivity drinks = open(DrinksActivity.class, new Intent());
		search(drinks, "water");
		// A drink logged with the server down is still saved in today's local diary, and the plate
		// screen still opens.
		choose(drinks, 0, 300);
		drinks.findViewById(R.id.drink_now_button).performClick();
		await();
		next(drinks, WaterOnThePlateActivity.class);
		assertEquals(300, foodsOf(DateTime.now()).get(0).Amount.intValue());
	}

	@Test
	public void backDated() throws Exception {
		DateTime yesterday = DateTime.now().minusDays(1);
		// The diary day screen passes yesterday's date along, so the whole chain of screens logs
		// to that day.
		ActivityController<DiaryDayActivity> screen = build(DiaryDayActivity.class, new Intent().putExtra("DATE_OF_DAY", yesterday));
		DiaryDayActivity day = screen.get();
		day.findViewById(R.id.eat_button).performClick();
		FoodsActivity foods = open(FoodsActivity.class, next(day));
		tapRow((AbsListView) foods.findViewById(R.id.food_gridview), 1);
		FoodCategoryActivity fruit = open(FoodCategoryActivity.class, next(foods));
		choose(fruit, 2, 100);
		fruit.findViewById(R.id.eat_now_button).performClick();
		await();
		Intent back = next(fruit, DiaryDayActivity.class);
		// Eating for a past day returns to the diary day with CLEAR_TOP instead of opening the
		// plate screen.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		day.findViewById(R.id.drink_button).performClick();
		DrinksActivity drinks = open(DrinksActivity.class, next(day));
		search(drinks, "juice");
		choose(drinks, 0, 200);
		drinks.findViewById(R.id.drink_now_button).performClick();
		await();
		// Drinking for a past day finishes the drinks screen.
		assertTrue(drinks.isFinishing());

		assertTrue(foodsOf(DateTime.now()).isEmpty());
		assertEquals(2, foodsOf(yesterday).size());
		// The server receives the date as whole seconds of yesterday's instant for both entries.
		assertEquals(yesterday.getMillis() / 1000, anna.diary.get(0).date);
		assertEquals(yesterday.getMillis() / 1000, anna.diary.get(1).date);
		// The paused day screen receives the return intent and resumes, after which its stats list
		// has four rows.
		screen.pause().newIntent(back).resume();
		assertEquals(4, ((ListView) day.findViewById(R.id.day_stats_list)).getCount());
	}
}
