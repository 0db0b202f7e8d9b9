/*
 * Robolectric tests for the diary, daily norm and diary-analysis screens, run against a stub
 * backend supplied by ServerRule. Setup pins the Joda clock to a fixed noon, registers Anna on the
 * stub server, stores her profile values and loads the server's catalogue into the local
 * SqlAdapter. Each diary entry goes through eat, which writes it both to the server and to the
 * local database, so screens reading either source see the same days. The remaining helpers open
 * screens, click views and read the intent a screen started, and they advance the paused main
 * looper so posted work and pager scrolling finish before assertions. The Joda clock offset is
 * shared static state, so the teardown puts the system clock back.
 */
package com.welleno.idiet.activities.diary;

import static com.welleno.idiet.Screens.next;
import static com.welleno.idiet.Screens.open;
import static com.welleno.idiet.Screens.text;
import static com.welleno.idiet.ServerRule.LISTENER;
import static com.welleno.idiet.ServerRule.await;
import static com.welleno.idiet.ServerRule.food;
import static com.welleno.idiet.ServerRule.registerAnna;
import static com.welleno.idiet.ServerRule.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.ServerRule;
import com.welleno.idiet.activities.dailyNorms.DailyNormFatActivity;
import com.welleno.idiet.activities.dailyNorms.DailyNormNormalActivity;
import com.welleno.idiet.activities.ServicePaymentActivity;
import com.welleno.idiet.activities.dailyNorms.FoodInterchangeabilityActivity;
import com.welleno.idiet.activities.dailyNorms.MyDiaryAnalysisActivity;
import com.welleno.idiet.billing.BillingService;
import com.welleno.idiet.activities.food.FoodsActivity;
import com.welleno.idiet.activities.food.FoodsOnThePlateActivity;
import com.welleno.idiet.activities.water.DrinksActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.requests.IDEatRequest;
import com.welleno.idiet.requests.IDGetFoodFullListRequest;
import com.welleno.idiet.responses.IDGetFoodFullListResponse;
import com.welleno.idiet.tools.IDSavedValues;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Diary and norms (and the screen on fixing deficits) for Anna, 165 cm, 85 kg (BMI class 5), level 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // tall enough to lay out all rows of a day
public class DiaryTest {

	/**
	 * JUnit requires rule fields to be public; the rule gives each test a fresh stub server that
	 * send, registerAnna and await talk to.
	 */
	@Rule public ServerRule rule = new ServerRule();

	/**
	 * 20 March 2024 is a Wednesday, so two days earlier is Monday 18 March and the last seven days
	 * run from 14 to 20 March.
	 */
	private static final DateTime NOW = new DateTime(2024, 3, 20, 12, 0);
	private SqlAdapter db;
	@Before
	public void anna() throws Exception {
		// The offset is fixed once, so Joda's now() is NOW plus the time the test has run.
		// System.currentTimeMillis and SystemClock are not moved.
		DateTimeUtils.setCurrentMillisOffset(NOW.getMillis() - System.currentTimeMillis());
		// Anna is registered on the stub server first, and the value it returns becomes the access
		// key that later requests from the app carry.
		IDSavedValues.setAccessKey(registerAnna(165, 85f));
		IDSavedValues.setHeight(165);
		IDSavedValues.setSex(1);
		// GregorianCalendar months are zero-based, so 2 means March, giving a birthday of 5 March
		// 1990.
		IDSavedValues.setBirthday(new GregorianCalendar(1990, 2, 5).getTime());
		IDSavedValues.setWeight(85f);
		IDSavedValues.setUserPALevel(3);
		db = new SqlAdapter(RuntimeEnvironment.getApplication());
		// Loading the server's full list locally lets diary rows resolve food ids such as 101 and
		// 201 to names and nutrient values.
		db.insertCategories(((IDGetFoodFullListResponse) send(new IDGetFoodFullListRequest(LISTENER))).responseData);
	}

	@After
	public void clock() {
		// Without this reset, the offset set in setup would carry over into every later test in
		// the same JVM.
		DateTimeUtils.setCurrentMillisSystem();
	}

	/** Eats as the food screens do: me/eat with the day, then the same entry in the local diary. */
	private void eat(int daysAgo, int foodId, int grams) throws Exception {
		// Entries are timestamped at noon of NOW.minusDays(daysAgo), and a negative daysAgo dates
		// one in the future, as charts does with -10 (30 March).
		ArrayList<IDFood> foods = new ArrayList<IDFood>(Arrays.asList(food(foodId, "food", grams)));
		// The server copy is what the edit and delete steps in day check through rule.server. The
		// local copy written next is what DayInfo and the screens read.
		send(new IDEatRequest(foods, NOW.minusDays(daysAgo), LISTENER));
		db.insertFoods(foods, NOW.minusDays(daysAgo));
	}

	/**
	 * Clicks a view and returns next(a), the intent the activity started, which callers check for
	 * component and extras. It can be null when nothing was started.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a);
	}

	@Test
	public void dailyNorm() {
		// At 85 kg and 165 cm Anna falls in the fat class, so the fat norm screen shows a single
		// 1400 kcal target and a six-row table of product norms.
		Activity fat = open(DailyNormFatActivity.class, null);
		assertEquals("1400 kcal", text(fat, R.id.kcal_label_value));
		LinearLayout table = (LinearLayout) fat.findViewById(R.id.day_norm_table);
		assertEquals(6, table.getChildCount());
		assertEquals("Bread and cereals", text(table.getChildAt(0), R.id.product_name));
		assertEquals("up to 2%", text(table.getChildAt(0), R.id.product_fatness));
		assertEquals("170", text(table.getChildAt(0), R.id.product_norm));
		View content = fat.findViewById(R.id.explanations_to_the_table_content);
		// The explanation block starts collapsed. One click on its header both shows it and swaps
		// the arrow image, which shadowOf lets the test compare by resource id.
		assertEquals(View.GONE, content.getVisibility());
		fat.findViewById(R.id.explanations_to_the_table).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(R.drawable.accessory_down_arrow, shadowOf(((ImageView) fat.findViewById(R.id.explanations_to_the_table_arrow)).getDrawable()).getCreatedFromResId());
		assertTrue(text(fat, R.id.explanations_to_the_table_text).startsWith(fat.getString(R.string.table_explanation1)));
		assertEquals(FoodsOnThePlateActivity.class.getName(), click(fat, R.id.food_on_the_plate).getComponent().getClassName());
		assertEquals(FoodInterchangeabilityActivity.class.getName(), click(fat, R.id.food_interchangeability_table).getComponent().getClassName());

		// The weight is lowered before the normal screen is opened, so the expected ranges belong
		// to 60 kg, not 85 kg.
		IDSavedValues.setWeight(60f);
		Activity normal = open(DailyNormNormalActivity.class, null);
		String[] shown = new String[8];
		// The ids go as min then max for energy, proteins, fats and carbs, matching the order of
		// the expected array below.
		int[] ids = { R.id.energy_min, R.id.energy_max, R.id.proteins_min, R.id.proteins_max, R.id.fats_min, R.id.fats_max, R.id.carbs_min, R.id.carbs_max };
		for (int i = 0; i < ids.length; i++) shown[i] = text(normal, ids[i]);
		assertArrayEquals(new String[] { "2150", "2550", "59", "70", "60", "71", "344", "408" }, shown);
	}

	@Test
	public void interchangeability() {
		// Group and child views are built straight from the adapter with a null convertView, so
		// they can be checked without the list having laid them out.
		Activity a = open(FoodInterchangeabilityActivity.class, null);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandebleList);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// Only group 2 is asserted to start expanded. Groups 1 and its child are read through the
		// adapter regardless of their expansion state.
		assertTrue(list.isGroupExpanded(2));
		View group = list.getExpandableListAdapter().getGroupView(1, true, null, list);
		assertEquals("Fruit", text(group, R.id.product_name));
		assertEquals("100 g", text(group, R.id.product_weight2));
		View child = list.getExpandableListAdapter().getChildView(1, 2, false, null, list);
		assertEquals("Banana", text(child, R.id.product_name));
		assertEquals("89", text(child, R.id.product_weight2));
	}

	/** The current month's grid: the pager page that takes day taps. */
	private static GridView month(Activity a) {
		// The pager keeps neighbouring months as children, and only the page currently shown has
		// an item-click listener, so the first child that has one is the current month.
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The loop has no bound, so callers rely on the pager holding a page with a listener.
		for (int i = 0; ; i++) {
			if (((GridView) pager.getChildAt(i)).getOnItemClickListener() != null) return (GridView) pager.getChildAt(i);
		}
	}

	/** The cell of a day of March 2024 (it starts on a Friday, after four days of February). */
	private static View day(GridView month, int day) {
		// The four leading February cells are Monday to Thursday, so day d sits at child 4 + d -
		// 1. For example, 18 March is child 21.
		return month.getChildAt(4 + day - 1);
	}

	private static int background(GridView month, int day) {
		// This returns the resource id the cell's background drawable was created from, so callers
		// can compare it with R.drawable constants.
		return shadowOf(day(month, day).findViewById(R.id.calendar_day_gridcell_bg).getBackground()).getCreatedFromResId();
	}

	/** Runs what is due on the main thread and draws a frame. */
	private static void frame() {
		// The main looper is paused under Robolectric. Advancing it 20 ms runs tasks that have
		// fallen due, including those the screen posted while opening.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Lets the pager scroll to rest, a frame at a time, as the screen would draw it. */
	private static void settle(ViewPager pager) {
		// 60 steps of 16 ms give the scroller about 960 ms. computeScroll is called by hand
		// because nothing draws the pager to pull the scroll along.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	private static void swipe(ViewPager pager, float fromX, float toX) {
		// All event times derive from SystemClock.uptimeMillis, which the Joda offset does not
		// touch, so the pager measures the swipe speed it would on a device.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart cover the distance evenly. From 300 to 20, each step moves 28
			// px left, and the page turns forward.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 100, 0));
		}
		// The up event at 110 ms ends the drag, and settle then lets the fling finish.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 100, 0));
		settle(pager);
	}

	@Test
	public void calendar() throws Exception {
		// These are 18 March, inside the seven-day window, and 5 March, outside it, so each
		// background kind the calendar uses gets a day below.
		eat(2, 201, 100);
		eat(15, 101, 100);
		DiaryActivity a = open(DiaryActivity.class, null);
		assertEquals("March 2024", text(a, R.id.calendar_title));
		GridView month = month(a);
		assertEquals("18", text(day(month, 18), R.id.calendar_day_gridcell));
		// 18 has an entry and lies in the window, 17 lies only in the window, 5 has only an entry,
		// and 6 has neither.
		assertEquals(R.drawable.calendar_yellow_selector_with_dot, background(month, 18));
		assertEquals(R.drawable.calendar_yellow_selector, background(month, 17));
		assertEquals(R.drawable.calendar_dot_selector, background(month, 5));
		assertEquals(R.drawable.calendar_selector, background(month, 6));
		// 20 March is today under the pinned clock.
		assertEquals(Color.BLUE, ((TextView) day(month, 20).findViewById(R.id.calendar_day_gridcell)).getCurrentTextColor());

		for (int d : new int[] { 5, 6, 17 }) {
			// The position passed must match the cell's child index, hence the same 4 + d - 1 as
			// day().
			month.performItemClick(day(month, d), 4 + d - 1, 0);
			// The click's work is posted, so the looper has to run before next(a) can see a
			// started intent.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = next(a);
			// Only 6 March, which is empty and outside the window, opens nothing. 5 and 17 open
			// the day screen for their own date.
			assertEquals(d == 6, next == null);
			if (next != null) assertEquals(NOW.withDayOfMonth(d).toLocalDate(), ((DateTime) next.getSerializableExtra(DiaryDayActivity.DATE_OF_DAY)).toLocalDate());
		}

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The header buttons and swipes must each move the title by one month: back to February,
		// forward to March, on to April, then back to March.
		a.findViewById(R.id.prevMonthHolder).performClick();
		settle(pager);
		assertEquals("February 2024", text(a, R.id.calendar_title));
		swipe(pager, 300, 20);
		assertEquals("March 2024", text(a, R.id.calendar_title));
		a.findViewById(R.id.nextMonthHolder).performClick();
		settle(pager);
		assertEquals("April 2024", text(a, R.id.calendar_title));
		swipe(pager, 20, 300);
		assertEquals("March 2024", text(a, R.id.calendar_title));
		// The month is looked up again because paging may have rebuilt the pager's pages. The dot
		// on 5 March has to survive the round trip.
		assertEquals(R.drawable.calendar_dot_selector, background(month(a), 5));

		assertEquals(DiaryWeekActivity.class.getName(), click(a, R.id.weekly_stats).getComponent().getClassName());
		// The monthly and whole-period buttons start a screen whose extra tells it which data to
		// display.
		assertEquals(DiaryActivity.MONTHLY_STATS, click(a, R.id.monthly_stats).getStringExtra(DiaryActivity.DATA_TO_DISPLAY));
		assertEquals(DiaryActivity.ENTIRE_PERIOD, click(a, R.id.stats_for_entire_period).getStringExtra(DiaryActivity.DATA_TO_DISPLAY));
		assertEquals("Analysis", text(a, R.id.leftButton));
		assertEquals(AnalyzedPeriodListActivity.class.getName(), click(a, R.id.leftButton).getComponent().getClassName());
	}

	private static Activity openDay(Class<? extends Activity> screen, DateTime day) {
		// The day goes in as a serializable DateTime extra, and frame() lets the screen's posted
		// loading run before callers read it.
		Activity a = open(screen, new Intent().putExtra(DiaryDayActivity.DATE_OF_DAY, day));
		frame();
		return a;
	}

	/** Long-presses a row and picks an item of its context menu. */
	private static void longPress(ListView list, int position, int item) {
		// Callers pass item 0 and then pick an amount from the next dialog, or item 1 and then
		// confirm, following the menu order the assertions rely on.
		list.getChildAt(position).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void day() throws Exception {
		// Both entries are on Monday 18 March. The bread row below gives 1590 kcal for 600 g, and
		// the apple adds 1668 - 1590 = 78 kcal for 150 g.
		eat(2, 201, 600);
		eat(2, 101, 150);
		Activity a = openDay(DiaryDayActivity.class, NOW.minusDays(2));
		assertEquals("Monday, 18 March", text(a, R.id.date_label));
		String[] shown = new String[8];
		int[] ids = { R.id.kcal_cons, R.id.kcal_norm, R.id.proteins_cons, R.id.proteins_norm, R.id.fats_cons, R.id.fats_norm, R.id.carbs_cons, R.id.carbs_norm };
		for (int i = 0; i < ids.length; i++) shown[i] = text(a, ids[i]);
		assertArrayEquals(new String[] { "1668", "1400", "54", "70", "19", "52", "314", "163" }, shown);
		int red = a.getResources().getColor(R.color.red);
		// Kcal (1668 over 1400) and carbs (314 over 163) turn red, while proteins (54 under 70) do
		// not.
		assertEquals(red, ((TextView) a.findViewById(R.id.kcal_cons)).getCurrentTextColor());
		assertTrue(red != ((TextView) a.findViewById(R.id.proteins_cons)).getCurrentTextColor());
		assertEquals(red, ((TextView) a.findViewById(R.id.carbs_cons)).getCurrentTextColor());
		ListView list = (ListView) a.findViewById(R.id.day_stats_list);
		// Food rows start at child 1, and the adapter holds two rows besides the foods, as the
		// count check after the delete shows.
		View bread = list.getChildAt(1);
		assertEquals("White bread 600 1590 54 19 294", text(bread, R.id.product_name) + " " + text(bread, R.id.product_weight) + " " + text(bread, R.id.product_kcal)
				+ " " + text(bread, R.id.product_proteins) + " " + text(bread, R.id.product_fats) + " " + text(bread, R.id.product_calrboh));
		assertEquals("Apple", text(list.getChildAt(2), R.id.product_name));

		longPress(list, 1, 0);
		// The sixteenth amount in the second dialog is taken as 150 g. Bread then gives 1590 × 150
		// / 600 = 397.5 kcal, plus the apple's 78, for 475.5, shown as 475.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(15);
		// The edit is sent to the server, so the test waits for it before checking the server copy
		// and the local copy.
		await();
		assertEquals(150, rule.server.users.get("anna@example.com").diary.get(0).amount);
		assertEquals(150, db.DayInfo(NOW.minusDays(2)).foods.get(0).Amount.intValue());
		assertEquals("475", text(a, R.id.kcal_cons));

		longPress(list, 2, 1);
		// Deleting asks for confirmation, and only the positive button removes the apple from both
		// stores.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await();
		assertEquals(1, rule.server.users.get("anna@example.com").diary.size());
		assertEquals(1, db.DayInfo(NOW.minusDays(2)).foods.size());
		assertEquals(1, list.getAdapter().getCount() - 2);
		// no longer over the norm: back to the normal colour, as the norm beside it
		assertEquals(((TextView) a.findViewById(R.id.carbs_norm)).getCurrentTextColor(), ((TextView) a.findViewById(R.id.carbs_cons)).getCurrentTextColor());

		Intent eat = click(a, R.id.eat_button);
		assertEquals(FoodsActivity.class.getName(), eat.getComponent().getClassName());
		// The same instant passed in by openDay goes on to the food screen, not the start of the
		// day, so food eaten there lands on 18 March.
		assertEquals(NOW.minusDays(2), eat.getSerializableExtra(DiaryDayActivity.DATE_OF_DAY));
		assertEquals(DrinksActivity.class.getName(), click(a, R.id.drink_button).getComponent().getClassName());
	}

	/**
	 * Screens.text has overloads for an Activity and a View. Anything that is not an Activity is
	 * cast to View.
	 */
	private static String[] texts(Object view, int... ids) {
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			shown[i] = view instanceof Activity ? text((Activity) view, ids[i]) : text((View) view, ids[i]);
		}
		return shown;
	}

	/**
	 * Consumed values come first and then norms, in the same nutrient order, so a copy of the
	 * first four holds only the averages.
	 */
	private static final int[] WEEK = { R.id.kcal_cons, R.id.proteins_cons, R.id.fats_cons, R.id.carbs_cons, R.id.kcal_norm, R.id.proteins_norm, R.id.fats_norm, R.id.carbs_norm };

	@Test
	public void week() throws Exception {
		// Bread is 265 kcal per 100 g. Six days at 600 g (1590 each) and one at 350 g (927.5) make
		// 10467.5 kcal, which over 7 days averages 1495, above the 1400 norm.
		for (int d = 0; d < 7; d++) eat(d, 201, d == 3 ? 350 : 600);
		Activity a = open(DiaryWeekActivity.class, null);
		frame();
		assertArrayEquals(new String[] { "1495", "50", "18", "276", "1400", "64", "65", "376" }, texts(a, WEEK));
		int red = a.getResources().getColor(R.color.red);
		assertEquals(red, ((TextView) a.findViewById(R.id.kcal_cons)).getCurrentTextColor());
		assertTrue(red != ((TextView) a.findViewById(R.id.fats_cons)).getCurrentTextColor());
		ListView list = (ListView) a.findViewById(R.id.week_stats_list);
		// This is 7 day rows plus two other rows. Days run oldest first, so row 1 is 14 March and
		// row 4 is 17 March, the 350 g day.
		assertEquals(9, list.getAdapter().getCount());
		assertArrayEquals(new String[] { "Thursday, 14 March", "1590" }, texts(list.getChildAt(1), R.id.stats_date, R.id.intale_kcal));
		assertArrayEquals(new String[] { "Sunday, 17 March", "927" }, texts(list.getChildAt(4), R.id.stats_date, R.id.intale_kcal));
		list.performItemClick(list.getChildAt(4), 4, 0);
		// A row click passes the start of that day, unlike the calendar, whose extra is only
		// compared by local date.
		assertEquals(NOW.minusDays(3).withTimeAtStartOfDay(), next(a).getSerializableExtra(DiaryDayActivity.DATE_OF_DAY));
		assertEquals(0, click(a, R.id.send_analysis_button).getIntExtra("payment_service", -1));
	}

	private static DiaryChartActivity chart(String data) {
		return open(DiaryChartActivity.class, new Intent().putExtra(DiaryActivity.DATA_TO_DISPLAY, data));
	}

	/** The chart's points as "x:y colour". */
	private static String points(DiaryChartActivity a) {
		// The chart's dataset and renderer are private fields read by reflection. Only the first
		// series is listed, and the casts to int drop fractions.
		XYSeries series = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(a, "mDataset")).getSeriesAt(0);
		String[] colours = ((XYMultipleSeriesRenderer) ReflectionHelpers.getField(a, "mRenderer")).getPointsColors();
		String shown = "";
		for (int i = 0; i < series.getItemCount(); i++) shown += " " + (int) series.getX(i) + ":" + (int) series.getY(i) + " " + colours[i];
		return shown.trim();
	}

	@Test
	public void charts() throws Exception {
		// 1 March has 1000 g of bread (2650 kcal) and 18 March 100 g of apple (52 kcal). The
		// food-202 entries fall on 10 January, 25 January and 14 February, so they are outside the
		// monthly chart.
		eat(19, 201, 1000);
		eat(2, 101, 100);
		eat(70, 202, 100);
		eat(55, 202, 100);
		eat(35, 202, 100);
		// Norms are 95 kg on 10 January, 60 kg on 14 February and 50 kg on 18 March. The
		// whole-period chart shows one point per month, with x from 1 to 3 and these weights as y.
		db.insertDayNorm(95f, 3, NOW.minusDays(70));
		db.insertDayNorm(60f, 3, NOW.minusDays(35));
		db.insertDayNorm(50f, 3, NOW.minusDays(2));

		DiaryChartActivity month = chart(DiaryActivity.MONTHLY_STATS);
		assertEquals("Monthly diary", text(month, R.id.top_panel_title));
		assertEquals("kcal", text(month, R.id.axis_y_title));
		assertEquals("1:2650 #f15844 18:52 #fdb50d", points(month));
		assertTrue(((LinearLayout) month.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		assertEquals(View.GONE, month.findViewById(R.id.send_analysis_button).getVisibility());

		DiaryChartActivity period = chart(DiaryActivity.ENTIRE_PERIOD);
		assertEquals("Diary for the whole period", text(period, R.id.top_panel_title));
		assertEquals("kg", text(period, R.id.axis_y_title));
		assertEquals("January 2024 - March 2024", text(period, R.id.date_label));
		assertEquals("1:95 #f15844 2:60 #fdb50d 3:50 #59a4ff", points(period));

		// on the 31st, the 30th is plotted too
		eat(-10, 101, 100);
		// The entry is already dated 30 March by the old clock, and the clock then moves to 31
		// March. The @After method resets the clock, so the move stays inside this test.
		DateTimeUtils.setCurrentMillisOffset(NOW.plusDays(11).getMillis() - System.currentTimeMillis());
		assertEquals("1:2650 #f15844 18:52 #fdb50d 30:52 #fdb50d", points(chart(DiaryActivity.MONTHLY_STATS)));
	}

	@Test
	public void paidAnalysis() throws Exception {
		// The 2000 g day is 13 March, outside the paid period, which covers the seven 780 g days
		// from 14 to 20 March.
		eat(7, 201, 2000);
		for (int d = 0; d < 7; d++) eat(d, 201, 780);
		AnalyzedPeriodListActivity list = open(AnalyzedPeriodListActivity.class, null);
		// The "no periods" text is visible before any analysis has been paid for.
		assertEquals(View.VISIBLE, list.findViewById(R.id.noTextView).getVisibility());
		Activity pay = open(ServicePaymentActivity.class, click(list, R.id.send_analysis_button));
		// The next purchase is approved before the pay button is pressed, and await waits for the
		// resulting server call.
		BillingService.approveNextPurchase();
		pay.findViewById(R.id.paymentButton).performClick();
		await();

		list = open(AnalyzedPeriodListActivity.class, null);
		ListView periods = (ListView) list.findViewById(R.id.diary_analisys_periods);
		assertEquals("14.03.2024 - 20.03.2024", periods.getAdapter().getItem(0));
		// The period row is clicked by position with a null view, and the analysis screen is then
		// opened from the intent the list started.
		periods.performItemClick(null, 0, 0);
		Activity analysis = open(DiaryPeriodAnalisysActivity.class, next(list));
		ListView rows = (ListView) analysis.findViewById(R.id.infoList);
		String shown = "";
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown += text(row, R.id.infoTitle) + ": " + text(row, R.id.infoContent) + "\n";
		}
		assertEquals("Proteins: Your protein intake matches your norm.\n"
				+ "Fats: You ate less fat than your norm. Add a little vegetable oil or nuts.\n"
				+ "Carbohydrates: You ate more carbohydrates than your norm. Cut down on sweets and white bread.\n", shown);
	}

	@Test
	public void deficitTips() {
		Activity a = open(MyDiaryAnalysisActivity.class, null);
		assertEquals("My diary analysis", text(a, R.id.top_panel_title));
		for (int[] tip : new int[][] { { R.id.proteins_deficit, R.id.proteins_deficit_content, R.id.proteins_deficit_text, R.string.protein_insructions_1 },
				{ R.id.fats_deficit, R.id.fats_deficit_content, R.id.fats_deficit_text, R.string.fats_insructions_1 },
				{ R.id.carbs_deficit, R.id.carbs_deficit_content, R.id.carbs_deficit_text, R.string.carbs_insructions_1 } }) {
			assertEquals(View.GONE, a.findViewById(tip[1]).getVisibility());
			a.findViewById(tip[0]).performClick();
			assertEquals(View.VISIBLE, a.findViewById(tip[1]).getVisibility());
			assertTrue(text(a, tip[2]).startsWith(a.getString(tip[3]) + "\n"));
			a.findViewById(tip[0]).performClick();
			assertEquals(View.GONE, a.findViewById(tip[1]).getVisibility());
		}
		assertEquals(DailyNormFatActivity.class.getName(), click(a, R.id.view_norm_button).getComponent().getClassName());
	}

	@Test
	public void sevenDayWindow() {
		assertEquals(View.VISIBLE, openDay(DiaryDayActivity.class, NOW.minusDays(6)).findViewById(R.id.buttons_holder).getVisibility());
		assertEquals(View.GONE, openDay(DiaryDayActivity.class, NOW.minusDays(7)).findViewById(R.id.buttons_holder).getVisibility());
		assertEquals(View.GONE, openDay(DiaryDayActivity.class, NOW.plusDays(1)).findViewById(R.id.buttons_holder).getVisibility());

		DiaryActivity a = open(DiaryActivity.class, null);
		GridView month = month(a);
		assertEquals(R.drawable.calendar_selector, background(month, 13));
		assertEquals(R.drawable.calendar_yellow_selector, background(month, 14));
		assertEquals(R.drawable.calendar_yellow_selector, background(month, 20));
		assertEquals(R.drawable.calendar_selector, background(month, 21));
		for (int d : new int[] { 13, 14, 21 }) {
			month.performItemClick(day(month, d), 4 + d - 1, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(d == 14, next(a) != null);
		}
	}

	@Test
	public void normAndExcessOrLackBands() throws Exception {
		// This bread has 54 g of protein per 600 g, giving 73.53, 73.44, 66.51 and 66.42 g. The
		// pairs sit either side of 73.5 and 66.5 g, which are 70 g ± 5% of the protein norm the
		// day screen shows.
		int[] grams = { 817, 816, 739, 738 };
		String[] band = { "excess", "norm", "norm", "lack" };
		for (int i = 0; i < grams.length; i++) {
			eat(i, 201, grams[i]);
			DateTime day = NOW.minusDays(i).withTimeAtStartOfDay();
			// Start and end are both the start of the same day, so each analysis covers one day
			// only, and each loop pass sees only the entry just added.
			Intent period = new Intent().putExtra(AnalyzedPeriodListActivity.ANALYZED_PERIOD_START, day.getMillis())
					.putExtra(AnalyzedPeriodListActivity.ANALYZED_PERIOD_END, day.getMillis());
			ListView rows = (ListView) open(DiaryPeriodAnalisysActivity.class, period).findViewById(R.id.infoList);
			String proteins = text(rows.getAdapter().getView(0, null, rows), R.id.infoContent);
			// Each band is checked against all three phrases, so a message that mixed "matches"
			// with "more" or "less" would fail. The gram value names the failing case.
			assertEquals(grams[i] + " g", band[i].equals("norm"), proteins.contains("matches"));
			assertEquals(grams[i] + " g", band[i].equals("excess"), proteins.contains("more"));
			assertEquals(grams[i] + " g", band[i].equals("lack"), proteins.contains("less"));
		}
	}

	@Test
	public void weekAverages() throws Exception {
		// The days are 13 to 19 March, so six of them fall in the 14 to 20 window, leaving 6 day
		// rows plus two others, hence 8.
		for (int d = 1; d <= 7; d++) eat(d, 201, 600);
		Activity a = open(DiaryWeekActivity.class, null);
		assertArrayEquals(new String[] { "-", "-", "-", "-", "1400", "64", "65", "376" }, texts(a, WEEK));
		assertEquals(8, ((ListView) a.findViewById(R.id.week_stats_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.send_analysis_button).getVisibility());

		// Apple is 52 kcal per 100 g, so 500 g adds 260. Six bread days at 1590 plus 260 make 9800
		// kcal, which over 7 days averages exactly 1400, equal to the norm and so not red.
		eat(0, 101, 500);
		a = open(DiaryWeekActivity.class, null);
		assertArrayEquals(new String[] { "1400", "46", "16", "261" }, Arrays.copyOf(texts(a, WEEK), 4));
		assertTrue(a.getResources().getColor(R.color.red) != ((TextView) a.findViewById(R.id.kcal_cons)).getCurrentTextColor());
	}
}
