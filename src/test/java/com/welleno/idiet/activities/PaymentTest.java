/*
 * Tests of ServicePaymentActivity for the diary analysis and the recipe subscription. Each test
 * signs in the account registered by registerAnna, seeds local diary days or recipes, opens the
 * payment screen either from a screen's payment entry or directly with a service extra, and taps
 * pay. BillingService approves a purchase only after approveNextPurchase(); otherwise it is
 * cancelled. Results are read from the server's payment records, from IDSavedValues.diaryPayment()
 * and from the screens the purchase unlocks.
 */
package com.welleno.idiet.activities;

import static com.welleno.idiet.Screens.alert;
import static com.welleno.idiet.Screens.next;
import static com.welleno.idiet.Screens.open;
import static com.welleno.idiet.ServerRule.LISTENER;
import static com.welleno.idiet.ServerRule.await;
import static com.welleno.idiet.ServerRule.food;
import static com.welleno.idiet.ServerRule.registerAnna;
import static com.welleno.idiet.ServerRule.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welleno.idiet.R;
import com.welleno.idiet.ServerRule;
import com.welleno.idiet.activities.diary.AnalyzedPeriodListActivity;
import com.welleno.idiet.activities.diary.DiaryWeekActivity;
import com.welleno.idiet.activities.recipes.RecipesActivity;
import com.welleno.idiet.billing.BillingService;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.requests.IDGetRecipeFullListRequest;
import com.welleno.idiet.responses.IDGetRecipeFullListResponse;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying for the diary analysis or the recipe subscription, with the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Rule public ServerRule rule = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signUp() throws Exception {
		// registerAnna returns the new account's access key, which the screens then use for their
		// requests.
		IDSavedValues.setAccessKey(registerAnna(168, 61.5f));
	}

	/** One diary entry on each day from "from" up to "days" (excluded) days ago. */
	private void diary(int from, int days) {
		// diary(0, 8) logs eight days, today back to seven days ago; diary(7, 8) adds only the day
		// seven days ago.
		SqlAdapter db = new SqlAdapter(app);
		for (int i = from; i < days; i++) {
			db.insertFoods(new ArrayList<IDFood>(Arrays.asList(food(1, "food", 100))), DateTime.now().minusDays(i));
		}
		db.Close();
	}

	private void recipes(int count) {
		ArrayList<IDRecipe> recipes = new ArrayList<IDRecipe>();
		for (int i = 0; i < count; i++) {
			// Each recipe is built from a JSON object with id i, so one call inserts ids 0 to
			// count − 1, all unpaid.
			recipes.add(new IDRecipe("{\"id\":" + i + ",\"name\":\"R\",\"imagePath\":\"\",\"isPaid\":false,\"kcal\":1,\"protein\":1,"
					+ "\"fat\":1,\"carbohydrate\":1,\"waterAmountMinus\":0,\"waterAmountPlus\":0,\"whatsNeeded\":[],\"cookingProcedure\":[]}"));
		}
		SqlAdapter db = new SqlAdapter(app);
		db.insertRecipes(recipes);
		db.Close();
	}

	private ServicePaymentActivity openPayment(int service) {
		Intent intent = new Intent(app, ServicePaymentActivity.class).putExtra(ServicePaymentActivity.PAYMENT_SERVICE, service);
		return open(ServicePaymentActivity.class, intent);
	}

	/** Taps the screen's payment entry and opens the payment screen it starts. */
	private ServicePaymentActivity entry(Activity screen) {
		screen.findViewById(R.id.send_analysis_button).performClick();
		// Opens the payment screen from the intent that the click started.
		return open(ServicePaymentActivity.class, next(screen, ServicePaymentActivity.class));
	}

	private static int shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	private static int checked(Activity pay, int row) {
		// Visibility of the checkmark inside the given row, which marks the service chosen on the
		// payment screen.
		return pay.findViewById(row).findViewById(R.id.checkmark).getVisibility();
	}

	private int paid(String service) {
		// Counts the payment times the server recorded for the account under this service key, or
		// 0 when none are recorded.
		List<Long> times = rule.server.users.get("anna@example.com").payments.get(service);
		return times == null ? 0 : times.size();
	}

	@Test
	public void unpaidPurchaseUnlocksNothing() throws Exception {
		diary(0, 8);
		ServicePaymentActivity pay = entry(open(DiaryWeekActivity.class, null));
		assertEquals(View.VISIBLE, checked(pay, R.id.send_diary_anal));
		// No approveNextPurchase() call precedes this, so the store cancels the purchase.
		pay.findViewById(R.id.paymentButton).performClick();
		await();

		assertEquals("User canceled purchase", alert());
		assertEquals(0, paid("diaryAnalisys"));
		assertEquals(0, IDSavedValues.diaryPayment().size());
		// With no period paid, the period list shows its empty-state text.
		assertEquals(View.VISIBLE, shown(open(AnalyzedPeriodListActivity.class, null), R.id.noTextView));
	}

	@Test
	public void paidAnalysisAddsAPeriod() throws Exception {
		diary(0, 8);
		ServicePaymentActivity pay = entry(open(AnalyzedPeriodListActivity.class, null));
		BillingService.approveNextPurchase();
		pay.findViewById(R.id.paymentButton).performClick();
		await();

		assertEquals(app.getString(R.string.new_diary_analysis), alert());
		assertEquals(1, paid("diaryAnalisys"));
		assertEquals(1, IDSavedValues.diaryPayment().size());
		ListAdapter periods = ((ListView) open(AnalyzedPeriodListActivity.class, null)
				.findViewById(R.id.diary_analisys_periods)).getAdapter();
		assertEquals(1, periods.getCount());
		DateTime today = DateTime.now();
		// The paid period covers seven days counted inclusively, from six days before today
		// through today, written as "dd.MM.yyyy - dd.MM.yyyy".
		assertEquals(today.minusDays(6).toString("dd.MM.yyyy") + " - " + today.toString("dd.MM.yyyy"), periods.getItem(0));
	}

	@Test
	public void paidSubscriptionRefreshesTheRecipes() throws Exception {
		SqlAdapter db = new SqlAdapter(app);
		// Stores the server's recipe list locally so the count before and after paying can be
		// compared.
		db.insertRecipes(((IDGetRecipeFullListResponse) send(new IDGetRecipeFullListRequest(LISTENER))).recipes);
		assertEquals(1, db.Recipes().size());

		ServicePaymentActivity pay = entry(open(RecipesActivity.class, null));
		assertEquals(View.VISIBLE, checked(pay, R.id.make_subscription));
		BillingService.approveNextPurchase();
		pay.findViewById(R.id.paymentButton).performClick();
		await();

		assertEquals(app.getString(R.string.new_5_recipes), alert());
		assertEquals(1, paid("recipe"));
		// Read through the same adapter after the payment, which now holds one more recipe, the
		// second one paid.
		ArrayList<IDRecipe> recipes = db.Recipes();
		db.Close();
		assertEquals(2, recipes.size());
		assertTrue(recipes.get(1).IsPaid);
	}

	@Test
	public void rowsOfferedByDiaryDaysAndRecipes() {
		// Seven diary days and 29 recipes: only the subscription row is offered.
		diary(0, 7);
		recipes(29);
		ServicePaymentActivity pay = openPayment(ServicePaymentActivity.MAKE_SUBSCRIPTION);
		assertEquals(View.GONE, shown(pay, R.id.send_diary_anal));
		assertEquals(View.VISIBLE, shown(pay, R.id.make_subscription));

		// Adding the eighth day and inserting recipes again flips both rows: the analysis row is
		// offered and the subscription row is hidden.
		diary(7, 8);
		recipes(30);
		pay = openPayment(ServicePaymentActivity.SEND_DIARY);
		assertEquals(View.VISIBLE, shown(pay, R.id.send_diary_anal));
		assertEquals(View.GONE, shown(pay, R.id.make_subscription));
	}
}
