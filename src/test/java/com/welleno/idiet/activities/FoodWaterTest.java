package com.welleno.idiet.activities;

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
import android.widget.EditText;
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
import java.util.GregorianCalendar;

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

/** Food and water, jobs 15-23, driven from their screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class FoodWaterTest {

	@Rule public ServerRule rule = new ServerRule();
	private StubServer.User anna;
	private Object answer;

	private Object send(IDRequest request) throws Exception {
		request.sendRequest();
		ServerRule.await();
		return answer;
	}

	/** A new account as registration leaves it: key, profile and weight saved, the catalogue stored. */
	@Before
	public void signUp() throws Exception {
		IDResponseListener l = new IDResponseListener() {
			public void requestFinishedWithResponse(IDRequest request, IDResponse response) { answer = response; }
			public void requestFinishedWithError(IDRequest request, IDError error) { answer = error; }
		};
		IDSavedValues.setAccessKey(((IDRegisterResponse) send(new IDRegisterRequest("anna@example.com", "secret", "Anna", 168, 60f,
				false, new GregorianCalendar(1990, 2, 5).getTime(), l))).accessKey);
		send(new IDGetUserInfoRequest(l));
		send(new IDGetWeightRequest(l));
		new SqlAdapter(RuntimeEnvironment.getApplication()).insertCategories(((IDGetFoodFullListResponse) send(new IDGetFoodFullListRequest(l))).responseData);
		anna = rule.server.users.get("anna@example.com");
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return build(type, intent).get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tapRow(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Picks grams in the portion dialog. */
	private static void portion(int grams) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(grams / 10);
	}

	private static SqlAdapter db() {
		return new SqlAdapter(RuntimeEnvironment.getApplication());
	}

	private static ArrayList<IDFood> foodsOf(DateTime day) {
		return db().DayInfo(day).foods;
	}

	private static Intent category(Class<?> type, int id) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("CATEGORY_ID", id).putExtra("CATEGORY_TITLE", "C" + id);
	}

	private static View row(Activity a, int listId, int position) {
		AbsListView list = a.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static void search(Activity a, String text) {
		((EditText) a.findViewById(R.id.searchEditText)).setText(text);
	}

	private static void fill(Activity a, String name, String... numbers) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		((Spinner) a.findViewById(R.id.capacity)).setSelection(10);
		int[] ids = { R.id.calories, R.id.proteins, R.id.carbs, R.id.fats, R.id.water_plus, R.id.water_minus };
		for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(numbers[i]);
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private static int drawn(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void logFoods() throws Exception {
		FoodsActivity foods = start(FoodsActivity.class, new Intent());
		assertEquals("Fruit", ((TextView) row(foods, R.id.food_gridview, 1).findViewById(R.id.food_name)).getText().toString());
		tapRow((AbsListView) foods.findViewById(R.id.food_gridview), 1);
		Intent intent = next(foods);
		assertEquals(1, intent.getIntExtra("CATEGORY_ID", 0));

		FoodCategoryActivity fruit = start(FoodCategoryActivity.class, intent);
		tapRow((AbsListView) fruit.findViewById(R.id.food_list), 0);
		portion(150);
		assertEquals("78", text(fruit, R.id.kkcal_value));
		assertEquals("20", text(fruit, R.id.carbohydr_value));
		fruit.findViewById(R.id.eat_now_button).performClick();
		ServerRule.await();
		assertEquals("FoodsOnThePlateActivity", screen(next(fruit)));
		assertEquals("Apple", foodsOf(DateTime.now()).get(0).Product.Title);
		assertEquals(150, foodsOf(DateTime.now()).get(0).Amount.intValue());
		StubServer.Food eaten = anna.diary.get(0);
		assertEquals("101 150 food", eaten.id + " " + eaten.amount + " " + eaten.type);
	}

	@Test
	public void favourites() throws Exception {
		FoodCategoryActivity fruit = start(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 1));
		ImageView star = row(fruit, R.id.food_list, 1).findViewById(R.id.favoriteButton);
		star.performClick();
		assertEquals(R.drawable.zirka_active, drawn(star));
		DrinksActivity drinks = start(DrinksActivity.class, new Intent());
		search(drinks, "tea");
		row(drinks, R.id.food_list, 0).findViewById(R.id.favoriteButton).performClick();

		FoodCategoryActivity favourites = start(FoodCategoryActivity.class, category(FoodCategoryActivity.class, -1));
		assertEquals(View.GONE, favourites.findViewById(R.id.add_product).getVisibility());
		ListView list = favourites.findViewById(R.id.food_list);
		assertEquals(1, list.getCount());
		assertEquals("Banana", ((IDProduct) list.getItemAtPosition(0)).Title);
		ListView drinkList = start(DrinkCategoryActivity.class, category(DrinkCategoryActivity.class, -1)).findViewById(R.id.food_list);
		assertEquals("Green tea", ((IDProduct) drinkList.getItemAtPosition(0)).Title);
		assertEquals(1, drinkList.getCount());

		star = row(favourites, R.id.food_list, 0).findViewById(R.id.favoriteButton);
		star.performClick();
		assertEquals(R.drawable.zirka_unactive, drawn(star));
		assertTrue(db().favoriteProducts().isEmpty());
	}

	@Test
	public void customFood() throws Exception {
		ActivityController<FoodCategoryActivity> screen = build(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 1));
		FoodCategoryActivity fruit = screen.get();
		fruit.findViewById(R.id.add_product).performClick();
		AddProductActivity add = start(AddProductActivity.class, next(fruit));
		fill(add, "My granola", "420", "9", "60", "14", "0", "0");
		add.findViewById(R.id.add_button).performClick();
		ServerRule.await();
		assertTrue(add.isFinishing());
		assertEquals("My granola 100 420.0", anna.customs.get(1000000).getString("name") + " " + anna.customs.get(1000000).getInt("weight")
				+ " " + anna.customs.get(1000000).getDouble("kcal"));

		screen.pause().resume();
		View custom = row(fruit, R.id.food_list, 3);
		assertEquals("My granola", ((TextView) custom.findViewById(R.id.product_name)).getText().toString());
		custom.findViewById(R.id.editButton).performClick();
		Intent edit = next(fruit);
		AddProductActivity editing = start(AddProductActivity.class, edit);
		assertEquals(10, ((Spinner) editing.findViewById(R.id.capacity)).getSelectedItemPosition());
		((EditText) editing.findViewById(R.id.calories)).setText("400");
		editing.findViewById(R.id.save_button).performClick();
		ServerRule.await();
		assertTrue(editing.isFinishing());
		assertEquals(400, anna.customs.get(1000000).getDouble("kcal"), 0);
		assertEquals(400, db().Products(1).get(3).Energy.Calories, 0);

		AddProductActivity deleting = start(AddProductActivity.class, edit);
		deleting.findViewById(R.id.delete_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.await();
		assertTrue(deleting.isFinishing());
		assertTrue(anna.customs.isEmpty());
		assertEquals(3, db().Products(1).size());
	}

	@Test
	public void householdMeasures() throws Exception {
		FoodCategoryActivity bread = start(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 2));
		bread.findViewById(R.id.table_of_measures).performClick();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a touch screen
		ProductMeasurementsActivity measures = start(ProductMeasurementsActivity.class, next(bread));
		ExpandableListView list = measures.findViewById(R.id.food_list);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 10);
		assertEquals("Bread and cereals", list.getItemAtPosition(10));
		View apple = list.getExpandableListAdapter().getChildView(2, 0, false, null, list);
		assertEquals("Apple, medium 150 g 1x", ((TextView) apple.findViewById(R.id.product_name)).getText() + " "
				+ ((TextView) apple.findViewById(R.id.product_weight2)).getText() + " " + ((TextView) apple.findViewById(R.id.product_count2)).getText());
		assertEquals(R.drawable.apple, drawn((ImageView) apple.findViewById(R.id.product_image)));
	}

	@Test
	public void foodOnThePlate() throws Exception {
		FoodsActivity foods = start(FoodsActivity.class, new Intent());
		search(foods, "bread");
		assertEquals(View.GONE, foods.findViewById(R.id.food_gridview).getVisibility());
		tapRow((AbsListView) foods.findViewById(R.id.food_list), 0);
		portion(990);
		foods.findViewById(R.id.eat_now_button).performClick();
		ServerRule.await();
		assertEquals(990, anna.diary.get(0).amount);

		FoodsOnThePlateActivity plate = start(FoodsOnThePlateActivity.class, next(foods));
		int norm = db().DayInfo(DateTime.now()).norm.Energy.Calories.intValue();
		assertEquals("2623", text(plate, R.id.kCalUsedView));
		assertEquals(String.valueOf(norm - 2623), text(plate, R.id.kCalBalanceView));
		assertEquals(FoodsOnThePlateActivity.RED_COLOR, ((TextView) plate.findViewById(R.id.kCalUsedView)).getCurrentTextColor());
		assertEquals("89", text(plate, R.id.proteinsUsedView));
		assertEquals(1, ((ViewGroup) plate.findViewById(R.id.cal_pie)).getChildCount());

		plate.findViewById(R.id.food_on_the_plate_button).performClick();
		FoodSummaryActivity summary = start(FoodSummaryActivity.class, next(plate));
		assertEquals("2623", text(summary, R.id.kkcal_value));
		View bread = row(summary, R.id.avail_product_list, 1);
		assertEquals("White bread 990 2623", ((TextView) bread.findViewById(R.id.product_name)).getText() + " "
				+ ((TextView) bread.findViewById(R.id.product_weight)).getText() + " " + ((TextView) bread.findViewById(R.id.product_kcal)).getText());
		summary.findViewById(R.id.eat_some_more_button).performClick();
		assertEquals("FoodsActivity", screen(next(summary)));
	}

	@Test
	public void waterBalance() throws Exception {
		WaterBalanceActivity balance = start(WaterBalanceActivity.class, new Intent());
		assertEquals("2.4 l.", text(balance, R.id.day_norm));
		assertEquals("1.2 l.", text(balance, R.id.clear_water_to_drink));
		assertEquals(R.drawable.water_balance_level_4, drawn((ImageView) balance.findViewById(R.id.water_image)));
		balance.findViewById(R.id.drink_now_btn).performClick();
		assertEquals("DrinksActivity", screen(next(balance)));
		balance.findViewById(R.id.facts_tab).performClick();
		assertEquals(3, next(balance).getIntExtra("InfoType", 0));

		IDFood water = new IDFood();
		water.FoodId = 301;
		water.Amount = 990;
		water.Type = "drink";
		ArrayList<IDFood> drunk = new ArrayList<IDFood>();
		drunk.add(water);
		db().insertFoods(drunk, DateTime.now());
		balance = start(WaterBalanceActivity.class, new Intent());
		assertEquals(R.drawable.water_balance_level_3, drawn((ImageView) balance.findViewById(R.id.water_image)));
		assertEquals(1, ((ViewGroup) balance.findViewById(R.id.water)).getChildCount());
	}

	@Test
	public void logDrinks() throws Exception {
		DrinksActivity drinks = start(DrinksActivity.class, new Intent());
		tapRow((AbsListView) drinks.findViewById(R.id.food_gridview), 1);
		DrinkCategoryActivity water = start(DrinkCategoryActivity.class, next(drinks));
		tapRow((AbsListView) water.findViewById(R.id.food_list), 0);
		portion(500);
		assertEquals("+ 21 %", text(water, R.id.water_used_string));
		assertEquals("0.50 l.", text(water, R.id.water_used_number));
		water.findViewById(R.id.drink_now_button).performClick();
		ServerRule.await();
		assertEquals("WaterOnThePlateActivity", screen(next(water)));

		search(drinks, "coffee");
		tapRow((AbsListView) drinks.findViewById(R.id.food_list), 0);
		portion(200);
		drinks.findViewById(R.id.drink_now_button).performClick();
		ServerRule.await();
		assertEquals("WaterOnThePlateActivity", screen(next(drinks)));
		assertEquals("301 500 drink", anna.diary.get(0).id + " " + anna.diary.get(0).amount + " " + anna.diary.get(0).type);
		assertEquals(401, anna.diary.get(1).id);
		ArrayList<IDFood> today = foodsOf(DateTime.now());
		assertEquals("Still water Black coffee", today.get(0).Product.Title + " " + today.get(1).Product.Title);
		assertEquals(696, db().DayInfo(DateTime.now()).stats.WaterAmountPlus, 0.01);
	}

	@Test
	public void customDrink() throws Exception {
		DrinkCategoryActivity juice = start(DrinkCategoryActivity.class, category(DrinkCategoryActivity.class, 10));
		juice.findViewById(R.id.add_product).performClick();
		AddDrinkActivity add = start(AddDrinkActivity.class, next(juice));
		fill(add, "Lemonade", "40", "0", "10", "0", "90", "0");
		add.findViewById(R.id.add_button_layout).performClick();
		ServerRule.await();
		assertTrue(add.isFinishing());
		assertEquals("drink", anna.customs.get(1000000).getString("type"));

		DrinksActivity drinks = start(DrinksActivity.class, new Intent());
		search(drinks, "lemon");
		row(drinks, R.id.food_list, 0).findViewById(R.id.editButton).performClick();
		Intent edit = next(drinks);
		assertEquals("AddDrinkActivity", screen(edit));
		AddDrinkActivity editing = start(AddDrinkActivity.class, edit);
		((EditText) editing.findViewById(R.id.calories)).setText("35");
		editing.findViewById(R.id.save_button_layout).performClick();
		ServerRule.await();
		assertTrue(editing.isFinishing());
		assertEquals("100 35.0", anna.customs.get(1000000).getInt("weight") + " " + anna.customs.get(1000000).getDouble("kcal"));
		assertEquals(100, db().Drinks("lemon").get(0).Weight.intValue());

		AddDrinkActivity deleting = start(AddDrinkActivity.class, edit);
		deleting.findViewById(R.id.delete_button_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.await();
		assertTrue(anna.customs.isEmpty());
		assertTrue(db().Drinks("lemon").isEmpty());
	}

	@Test
	public void waterOnThePlate() throws Exception {
		DrinkCategoryActivity tea = start(DrinkCategoryActivity.class, category(DrinkCategoryActivity.class, 11));
		tapRow((AbsListView) tea.findViewById(R.id.food_list), 0);
		portion(200);
		tea.findViewById(R.id.drink_now_button).performClick();
		ServerRule.await();
		FoodCategoryActivity fruit = start(FoodCategoryActivity.class, category(FoodCategoryActivity.class, 1));
		tapRow((AbsListView) fruit.findViewById(R.id.food_list), 0);
		portion(100);
		fruit.findViewById(R.id.eat_now_button).performClick();
		ServerRule.await();

		WaterOnThePlateActivity plate = start(WaterOnThePlateActivity.class, next(tea));
		assertEquals("0.18 l.", text(plate, R.id.water_used_number));
		assertEquals("2.22 l", text(plate, R.id.water_balance_number));
		ListView list = plate.findViewById(R.id.avail_product_list);
		assertEquals(3, list.getCount());
		assertEquals("Black coffee", ((IDFood) list.getItemAtPosition(1)).Product.Title);
		plate.findViewById(R.id.drink_more_button).performClick();
		assertEquals("DrinksActivity", screen(next(plate)));
	}

	@Test
	public void refusedAndFailedWrites() throws Exception {
		AddProductActivity add = start(AddProductActivity.class, new Intent().putExtra("PRODUCT_CATEGORY", 1));
		fill(add, "apple", "52", "0", "14", "0", "86", "0");
		add.findViewById(R.id.add_button).performClick();
		assertEquals("A product with this name already exists", dialogText());
		fill(add, "Granola", "4O0", "9", "60", "14", "0", "0");
		add.findViewById(R.id.add_button).performClick();
		assertEquals("Please fill in all fields", dialogText());
		assertEquals(0, IDRequest.getRequestCount());
		assertTrue(anna.customs.isEmpty());
		assertFalse(add.isFinishing());

		rule.server.stop();
		fill(add, "Granola", "400", "9", "60", "14", "0", "0");
		add.findViewById(R.id.add_button).performClick();
		ServerRule.await();
		assertEquals("Unknown error", dialogText());
		assertEquals(3, db().Products(1).size());

		DrinksActivity drinks = start(DrinksActivity.class, new Intent());
		search(drinks, "water");
		tapRow((AbsListView) drinks.findViewById(R.id.food_list), 0);
		portion(300);
		drinks.findViewById(R.id.drink_now_button).performClick();
		ServerRule.await();
		assertEquals("WaterOnThePlateActivity", screen(next(drinks)));
		assertEquals(300, foodsOf(DateTime.now()).get(0).Amount.intValue());
	}

	@Test
	public void backDated() throws Exception {
		DateTime yesterday = DateTime.now().minusDays(1);
		ActivityController<DiaryDayActivity> screen = build(DiaryDayActivity.class, new Intent().putExtra("DATE_OF_DAY", yesterday));
		DiaryDayActivity day = screen.get();
		day.findViewById(R.id.eat_button).performClick();
		FoodsActivity foods = start(FoodsActivity.class, next(day));
		tapRow((AbsListView) foods.findViewById(R.id.food_gridview), 1);
		FoodCategoryActivity fruit = start(FoodCategoryActivity.class, next(foods));
		tapRow((AbsListView) fruit.findViewById(R.id.food_list), 2);
		portion(100);
		fruit.findViewById(R.id.eat_now_button).performClick();
		ServerRule.await();
		Intent back = next(fruit);
		assertEquals("DiaryDayActivity", screen(back));
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		day.findViewById(R.id.drink_button).performClick();
		DrinksActivity drinks = start(DrinksActivity.class, next(day));
		search(drinks, "juice");
		tapRow((AbsListView) drinks.findViewById(R.id.food_list), 0);
		portion(200);
		drinks.findViewById(R.id.drink_now_button).performClick();
		ServerRule.await();
		assertTrue(drinks.isFinishing());

		assertTrue(foodsOf(DateTime.now()).isEmpty());
		assertEquals(2, foodsOf(yesterday).size());
		assertEquals(yesterday.getMillis() / 1000, anna.diary.get(0).date);
		assertEquals(yesterday.getMillis() / 1000, anna.diary.get(1).date);
		screen.pause().newIntent(back).resume();
		assertEquals(4, ((ListView) day.findViewById(R.id.day_stats_list)).getCount());
	}
}
