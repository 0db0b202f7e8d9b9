/*
 * Shows today's water balance screen. onCreate reads the day's record from the database once,
 * draws a two-slice pie chart of water drunk against the daily norm, and prints the used and
 * remaining amounts. It also lists the day's foods whose product category type is "drink". dayInfo
 * must be loaded before setupWaterBalanceGraph and fillAdapter, which both read it, and
 * setupProductList must run before fillAdapter, which fills the adapter it creates. The top-bar
 * right button returns to MeTodayActivity, clearing activities above it, and the bottom button
 * opens DrinksActivity.
 */
package com.welleno.idiet.activities.water;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.customViews.PieChart;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDFood;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class WaterOnThePlateActivity extends FlurrySessionActivity{

	/**
	 * Pie slice colours: red marks the part drunk beyond the balance when it goes negative, blue
	 * marks water drunk, and green is the text colour of the remaining amount.
	 */
	public static final int RED_COLOR = Color.parseColor("#e04a3d"); 
	public static final int BLUE_COLOR = Color.parseColor("#0191f1");
	public static final int GREEN_COLOR = Color.parseColor("#01a22e");
	
	private ListView productsList;
	private TextView waterBalance;
	private TextView waterUsed;
	private IDDayInfo dayInfo;
	private ProductDataAdapter adapter;
	
	@SuppressLint("SimpleDateFormat") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_on_the_plate);
		
		((TextView) findViewById(R.id.top_panel_title)).setText(R.string.water_balance);
		
		// Top bar right button
		((Button) findViewById(R.id.leftButton)).setVisibility(View.INVISIBLE);
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WaterOnThePlateActivity.this, MeTodayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Set current date
		TextView dateTextView = (TextView) findViewById(R.id.date_label);
		// The pattern gives the full weekday, the day number and the full month name in the
		// device's default locale, for example "Monday, 3 June".
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM");
		dateTextView.setText(dateFormat.format(new Date()));
		
		// Semi transparent gray background for buttons bar in the bottom 
		findViewById(R.id.bottom_button_bar).getBackground().setAlpha(200);
		
		setupDrinkSomeMoreButtton();
		
		// The adapter is opened only to read today's DayInfo and is closed at once; later methods
		// use the dayInfo field instead of querying again.
		SqlAdapter sqlAdapter = new SqlAdapter(this);
		dayInfo = sqlAdapter.DayInfo(DateTime.now());
		sqlAdapter.Close();
		
		// Order matters: the adapter is created here before fillAdapter uses it, and both text
		// views are looked up before setupWaterBalanceGraph writes into them.
		setupProductList();
		waterBalance = (TextView) findViewById(R.id.water_balance_number);
		waterUsed = (TextView) findViewById(R.id.water_used_number);
		setupWaterBalanceGraph();
		fillAdapter();
	}
	
	/**
	 * The balance is WaterAmountPlus minus WaterAmountMinus, and both texts show it divided by
	 * 1000 with two decimals. For example, norm 2000, plus 1500 and minus 0 give a balance of
	 * 1500, so used shows "1.50" and remaining shows "0.50". The pie data {1500, 500} becomes the
	 * angles {270, 90}.
	 */
	private void setupWaterBalanceGraph() {
		
		waterBalance.setTextColor(GREEN_COLOR);
		
		LinearLayout water = (LinearLayout) findViewById(R.id.water);
		
		int[] defaultAndBlue = { BLUE_COLOR, WaterBalanceActivity.WHITE_COLOR };
		int[] redAndDefault = { WaterBalanceActivity.WHITE_COLOR, RED_COLOR };
		
		int waterNorm = dayInfo.norm.Water;
		float currentWaterBalance = dayInfo.stats.WaterAmountPlus - dayInfo.stats.WaterAmountMinus;
		 
		waterUsed.setText(String.format("%.2f %s.", currentWaterBalance/1000f, this.getResources().getString(R.string.l)));
		waterBalance.setText(String.format("%.2f %s", (dayInfo.norm.Water -currentWaterBalance)/1000f, this.getResources().getString(R.string.l)));
		// Clearing the container first keeps a redraw from stacking a second chart beside the old
		// one.
		water.removeAllViews();
		if (currentWaterBalance < 0) {
			// For a negative balance the slices are norm plus balance and the overdraft, with the
			// second one red. For example, norm 2000 and balance -500 give {1500, 500}, which
			// becomes {270, 90}.
			float[] waterPieData = { waterNorm + currentWaterBalance, -currentWaterBalance };
			
			float[] waterValues = calculateWaterData(waterPieData);
			water.addView(new PieChart(this, waterValues, redAndDefault, true));
		} else {
			// Math.max keeps the remaining slice at zero once the norm is passed. For example,
			// balance 2500 and norm 2000 give {2500, 0}, which becomes {360, 0}, a full blue
			// circle.
			float[] waterPieData = { currentWaterBalance, Math.max(0, waterNorm - currentWaterBalance) };
			
			float[] waterValues = calculateWaterData(waterPieData);
			water.addView(new PieChart(this, waterValues, defaultAndBlue, true));
		}
		
	}
	
	/**
	 * Rewrites the array in place so each value becomes its share of 360 degrees, and returns the
	 * same array. If the total is zero, each entry becomes NaN, because 0/0 in float arithmetic is
	 * NaN.
	 */
	private float[] calculateWaterData(float[] data) {
		float total = 0;
		for (int i = 0; i < data.length; i++) {
			total += data[i];
		}
		
		for (int i = 0; i < data.length; i++) {
			data[i] = 360f * (data[i] / total);
		}
		return data;
	}
	
	private void setupProductList() {
		productsList = (ListView) findViewById(R.id.avail_product_list);
		// The header and footer are added as non-selectable items before setAdapter, which older
		// Android versions require for header views.
		productsList.addHeaderView(getHeaderView(), null, false);
		productsList.addFooterView(getFooterView(), null, false);
		adapter = new ProductDataAdapter(this);
		productsList.setAdapter(adapter);
	}
	
	private void setupDrinkSomeMoreButtton() {
		View drinkSomeMoreButton = findViewById(R.id.drink_more_button);
		drinkSomeMoreButton.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WaterOnThePlateActivity.this, DrinksActivity.class));
			}
		});
	}
	
	private void fillAdapter() {
		// Entries with a null food, product or category are skipped, and the "drink" test ignores
		// case, so only product-based drinks reach the list.
		for (int i = 0; i < dayInfo.foods.size(); i++) {
			IDFood food = dayInfo.foods.get(i);
			if ((food != null) && (food.Product != null) && ( food.Product.Category != null) && food.Product.Category.Type.equalsIgnoreCase("drink")) {
				adapter.add(dayInfo.foods.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private View getFooterView() {
		
		return getLayoutInflater().inflate(R.layout.footer_on_the_plate, productsList, false);
	}
	
	private View getHeaderView() {
		return getLayoutInflater().inflate(R.layout.header_water_balance_on_the_plate, productsList, false);
	}
		
	/**
	 * Simple array adapter for the list of today's drinks
	 */
	private static class ProductDataAdapter extends ArrayAdapter<IDFood> {
		
		/**
		 * The base ArrayAdapter inflates or recycles the row layout and writes the item's toString
		 * into product_name, which getView then overwrites with the title.
		 */
		private ProductDataAdapter(final Context context) {
			super(context, R.layout.list_item_avail_product, R.id.product_name);
		}
		
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			IDFood food = this.getItem(position);
			// Totals are kept as Float so that the row text can use intValue, which truncates
			// toward zero: 99.9 kcal shows as 99.
			Float calories = 0f;
			Float proteins = 0f;
			Float fats = 0f;
			Float carbohydrates = 0f;
			
			String title;
			
			if (food.Product != null) {
				// Casting Weight forces float division, so the coefficient scales the product's
				// values to the amount eaten. For example, Amount 250 and Weight 100 give 2.5, so
				// 40 kcal becomes 100.
				Float coef = food.Amount / (float) food.Product.Weight;
				calories+=food.Product.Energy.Calories * coef;
				proteins+=food.Product.Energy.Proteins * coef;
				fats+=food.Product.Energy.Fats * coef;
				carbohydrates+=food.Product.Energy.Carbohydrates * coef;
				title = food.Product.Title;
			} else {
				// Recipe entries use their energy values as they are, with no scaling by amount.
				Float coef = 1f;
				calories+=food.Recipe.Energy.Calories * coef;
				proteins+=food.Recipe.Energy.Proteins * coef;
				fats+=food.Recipe.Energy.Fats * coef;
				carbohydrates+=food.Recipe.Energy.Carbohydrates * coef;
				title = food.Recipe.Title;
			}
			
			
			((TextView) view.findViewById(R.id.product_calrboh)).setText("" + carbohydrates.intValue());
			((TextView) view.findViewById(R.id.product_fats)).setText("" + fats.intValue());
			((TextView) view.findViewById(R.id.product_kcal)).setText("" + calories.intValue());
			((TextView) view.findViewById(R.id.product_proteins)).setText("" + proteins.intValue());
			((TextView) view.findViewById(R.id.product_weight)).setText("" + food.Amount);
			((TextView) view.findViewById(R.id.product_name)).setText("" + title);
			
			return view;
		}

	}
}
