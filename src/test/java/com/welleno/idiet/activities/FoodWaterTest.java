package com.welleno.idiet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.ServerRule;
import com.welleno.idiet.activities.food.FoodCategoryActivity;
import com.welleno.idiet.activities.food.FoodsActivity;
import com.welleno.idiet.activities.food.FoodsOnThePlateActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDFood;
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
import org.robolectric.shadows.ShadowDialog;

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

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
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

	private ArrayList<IDFood> today() {
		return new SqlAdapter(RuntimeEnvironment.getApplication()).DayInfo(DateTime.now()).foods;
	}

	@Test
	public void logFoods() throws Exception {
		FoodsActivity foods = start(FoodsActivity.class, new Intent());
		AbsListView grid = foods.findViewById(R.id.food_gridview);
		assertEquals("Fruit", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.food_name)).getText().toString());
		tapRow(grid, 1);
		Intent intent = next(foods);
		assertEquals(1, intent.getIntExtra("CATEGORY_ID", 0));

		FoodCategoryActivity category = start(FoodCategoryActivity.class, intent);
		tapRow((AbsListView) category.findViewById(R.id.food_list), 0);
		portion(150);
		assertEquals("78", text(category, R.id.kkcal_value));
		category.findViewById(R.id.eat_now_button).performClick();
		ServerRule.await();
		assertEquals(FoodsOnThePlateActivity.class.getName(), next(category).getComponent().getClassName());
		assertEquals(150, today().get(0).Amount.intValue());
		assertEquals("Apple", today().get(0).Product.Title);
		assertEquals(101, anna.diary.get(0).id);
		assertEquals(150, anna.diary.get(0).amount);
		assertEquals("food", anna.diary.get(0).type);
	}
}
