/*
 * Shows one diary day: a header compares consumed calories, proteins, fats and carbohydrates with
 * the day's targets, and a list shows the day's logged foods and recipes with nutrients scaled to
 * the logged amount. The day comes in as a serialized DateTime extra under DATE_OF_DAY. onResume
 * reloads it from the local SqlAdapter into dayInfo, and updateTable and fillAdapter then redraw
 * from that shared object. A long press on a row offers edit (pick a new amount) or delete; each
 * sends a request and keeps the touched item in foodToUpdate or foodToDelete, which the request
 * callbacks apply to the local database before reloading and redrawing.
 */
package com.welleno.idiet.activities.diary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.food.FoodsActivity;
import com.welleno.idiet.activities.water.DrinksActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.requests.IDDeleteFromDiaryRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDUpdateInDiaryRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;

import org.joda.time.DateTime;

public class DiaryDayActivity extends FlurrySessionActivity implements IDResponseListener {

	/**
	 * Step in grams between choices in the amount dialog, and the divisor that maps a stored
	 * amount to its preselected choice.
	 */
	private static final int WEIGHT_OFFSET = 10;
	private ProductDataAdapter adapter;

	private ListView statsList;
	private DateTime date;
	public static final String DATE_OF_DAY = "DATE_OF_DAY";
	private TextView carbConsView;
	private TextView carbNormView;
	private TextView fatsConsView;
	private TextView fatsNormView;
	private TextView proteinsConsView;
	private TextView proteinsNormView;
	private TextView kcalNormView;
	private TextView kcalConsView;
	/**
	 * Last snapshot read from the database for date; updateTable and fillAdapter read only this,
	 * so it must be set before either runs.
	 */
	private IDDayInfo dayInfo;
	/**
	 * Set when a delete is sent and read by the request callbacks to remove the same item from the
	 * local database.
	 */
	private IDFood foodToDelete;
	/**
	 * Set when a new amount is chosen and read by the request callbacks to write that item to the
	 * local database.
	 */
	private IDFood foodToUpdate;

	private View buttonsHolder;
	private Button eatButton;
	private Button drinkButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_diary);
		((TextView) findViewById(R.id.top_panel_title)).setText(R.string.day_diary);
		((Button) findViewById(R.id.leftButton)).setVisibility(View.INVISIBLE);
		Button rightButton = ((Button) findViewById(R.id.rightButton));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryDayActivity.this,
						MeTodayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DiaryDayActivity.this.startActivity(intent);
			}
		});

		TextView dateTextView = (TextView) findViewById(R.id.date_label);
		// The caller must put a DateTime under DATE_OF_DAY; the pattern shows the full weekday
		// name, the day number and the full month name.
		date = (DateTime) getIntent().getSerializableExtra(DATE_OF_DAY);
		dateTextView.setText(date.toString("EEEE, d MMMM"));

		buttonsHolder = findViewById(R.id.buttons_holder);
		eatButton = (Button) findViewById(R.id.eat_button);
		drinkButton = (Button) findViewById(R.id.drink_button);
		// Must run after date is read, since the buttons' visibility depends on it.
		setupButtons();
		statsList = (ListView) findViewById(R.id.day_stats_list);
		// Registering the list makes a long press on any row open the edit/delete menu built in
		// onCreateContextMenu.
		this.registerForContextMenu(statsList);
		View headerView = getHeaderView();
		// Header and footer are added before setAdapter and marked non-selectable; the header
		// shifts every adapter index by one, which is why both menu paths subtract one from the
		// list position.
		statsList.addHeaderView(headerView, null, false);
		statsList.addFooterView(getFooterView(), null, false);

		adapter = new ProductDataAdapter(this);
		statsList.setAdapter(adapter);

		// The stat views live inside the inflated header, not the activity layout, so they are
		// looked up on headerView.
		kcalConsView = (TextView) headerView.findViewById(R.id.kcal_cons);
		kcalNormView = (TextView) headerView.findViewById(R.id.kcal_norm);
		proteinsNormView = (TextView) headerView.findViewById(R.id.proteins_norm);
		proteinsConsView = (TextView) headerView.findViewById(R.id.proteins_cons);
		fatsNormView = (TextView) headerView.findViewById(R.id.fats_norm);
		fatsConsView = (TextView) headerView.findViewById(R.id.fats_cons);
		carbNormView = (TextView) headerView.findViewById(R.id.carbs_norm);
		carbConsView = (TextView) headerView.findViewById(R.id.carbs_cons);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up foods or drinks added in the activities opened by the
		// eat and drink buttons.
		populateData();
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Both entries share one id, so onContextItemSelected tells them apart by comparing
        // titles.
        menu.add(0, v.getId(), 0, R.string.edit);
        menu.add(0, v.getId(), 0, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

    	// The menu info carries the clicked list position; for delete it is handed to the dialog
    	// so the item is looked up only after the user confirms.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getTitle().equals(getResources().getString(R.string.edit))) {

            // list positions include the header view
            IDFood selectedItem = adapter.getItem(info.position - 1);
        	
        	showCheckWeightDialog(selectedItem);

        } else if (item.getTitle().equals(getResources().getString(R.string.delete))) {
            showConfirmationDialog(info);
        } else {
            // Returning false lets other handlers process an item that is neither edit nor delete.
            return false;
        }
        return true;
    }

	
	private final void showCheckWeightDialog(final IDFood food) {

        // One hundred choices from 0 to 990 grams in 10-gram steps, e.g. index 25 reads 250
        // followed by the gram abbreviation.
        String[] weightStrings = new String[100];
        for (int i = 0; i < weightStrings.length; i++) {
            weightStrings[i] = (i * WEIGHT_OFFSET) + " "
                    + getString(R.string.gr_) + ".";
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DiaryDayActivity.this);
        alertDialog.setTitle(getString(R.string.check_quantity));
        // Integer division preselects the step at or below the current amount: an amount of 255
        // preselects index 25, the 250-gram entry.
        alertDialog.setSingleChoiceItems(weightStrings, food.Amount.intValue() / WEIGHT_OFFSET,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        foodToUpdate = food;
                        // The listed item itself is changed in place before the server replies, so
                        // its row already holds the new amount; the database is written only in
                        // the request callbacks.
                        foodToUpdate.Amount = whichButton * WEIGHT_OFFSET;
                        // This activity is the listener, so the reply arrives through
                        // requestFinishedWithResponse or requestFinishedWithError.
                        IDUpdateInDiaryRequest updateRequest = new IDUpdateInDiaryRequest(DiaryDayActivity.this, food._date, food.FoodId, String.valueOf(whichButton * WEIGHT_OFFSET));
                        updateRequest.sendRequest();
                    }
                });

        alertDialog.create().show();
    }
	
	private void showConfirmationDialog(final AdapterView.AdapterContextMenuInfo info) {
	     AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	     alertDialogBuilder.setMessage(R.string.delete_product)
	        .setCancelable(false)
	        .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    	    
	    			// The item is resolved when yes is pressed, using the header-adjusted
	    			// position.
	    			foodToDelete = adapter.getItem(info.position - 1);
	    			IDDeleteFromDiaryRequest deleteRequest = new IDDeleteFromDiaryRequest(
	    			        DiaryDayActivity.this, foodToDelete._date, foodToDelete.FoodId);
	    			    deleteRequest.sendRequest();
	    			}
	        })
	       
	        .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog,int id) {
	    		    dialog.cancel();
	    		}
	        });
	     
	     AlertDialog alertDialog = alertDialogBuilder.create();
	    
	     alertDialog.show();
	}
	
	
	
	private void updateTable() {
		// Consumed totals come from dayInfo.stats and targets from dayInfo.norm.Energy; every
		// value is truncated to an integer for display.
		kcalConsView.setText("" + dayInfo.stats.Calories.intValue());
		// A consumed value is turned red only when it is strictly greater than the norm. Equal to
		// the norm or under it shows uncolored, like the norm beside it, also after an edit.
		if (dayInfo.stats.Calories - dayInfo.norm.Energy.Calories > 0){
			kcalConsView.setTextColor(getResources().getColor(R.color.red));
		} else {
			kcalConsView.setTextColor(kcalNormView.getTextColors());
		}
		kcalNormView.setText("" + dayInfo.norm.Energy.Calories.intValue());
		proteinsNormView.setText("" + dayInfo.norm.Energy.Proteins.intValue());
		proteinsConsView.setText("" + dayInfo.stats.Proteins.intValue());
		if (dayInfo.stats.Proteins - dayInfo.norm.Energy.Proteins > 0){
			proteinsConsView.setTextColor(getResources().getColor(R.color.red));
		} else {
			proteinsConsView.setTextColor(proteinsNormView.getTextColors());
		}
		fatsNormView.setText("" + dayInfo.norm.Energy.Fats.intValue());
		fatsConsView.setText("" + dayInfo.stats.Fats.intValue());
		if (dayInfo.stats.Fats - dayInfo.norm.Energy.Fats > 0){
			fatsConsView.setTextColor(getResources().getColor(R.color.red));
		} else {
			fatsConsView.setTextColor(fatsNormView.getTextColors());
		}
		carbNormView.setText("" + dayInfo.norm.Energy.Carbohydrates.intValue());
		carbConsView.setText("" + dayInfo.stats.Carbohydrates.intValue());
		if (dayInfo.stats.Carbohydrates - dayInfo.norm.Energy.Carbohydrates > 0){
			carbConsView.setTextColor(getResources().getColor(R.color.red));
		} else {
			carbConsView.setTextColor(carbNormView.getTextColors());
		}
	}
	
	private void populateData() {
		// A fresh SqlAdapter is opened and closed for each load; the table and list are redrawn
		// only after it is closed.
		SqlAdapter sqlAdapter = new SqlAdapter(this);
		dayInfo = sqlAdapter.DayInfo(date);
		sqlAdapter.Close();
		updateTable();
		fillAdapter();
	}

	private void setupButtons() {
		// Buttons stay visible only for a date strictly after this moment seven days ago and
		// strictly before now: three days back shows them, eight days back or any future date
		// hides them. The listeners are attached either way.
		if (!date.isAfter(new DateTime().minusDays(7))
				|| !date.isBeforeNow()) {
			buttonsHolder.setVisibility(View.GONE);
		}
		eatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DiaryDayActivity.this, FoodsActivity.class);
				// The same date is passed on so added foods and drinks are logged to this day.
				intent.putExtra(DATE_OF_DAY, date);
				startActivity(intent);
			}
		});
		drinkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DiaryDayActivity.this, DrinksActivity.class);
				intent.putExtra(DATE_OF_DAY, date);
				startActivity(intent);
			}
		});
	}

	private View getHeaderView() {
		// Inflating with the list as parent but not attached gives the header the list's layout
		// params while addHeaderView does the adding.
		return getLayoutInflater().inflate(R.layout.header_day_diary, statsList,
				false);
	}

	private View getFooterView() {
		return getLayoutInflater().inflate(R.layout.footer_on_the_plate,
				statsList, false);
	}

	/**
	 * Static, so it keeps no hidden reference to the activity; the base adapter fills product_name
	 * from the item's toString, which getView then overwrites.
	 */
	private static class ProductDataAdapter extends ArrayAdapter<IDFood> {

		private ProductDataAdapter(Context context) {
			super(context, R.layout.list_item_avail_product,
					R.id.product_name);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			IDFood food = getItem(position);

			// Totals start at zero and are scaled from the per-portion values of the product or,
			// when Product is null, of the recipe.
			Float calories = Float.valueOf(0);
			Float proteins = Float.valueOf(0);
			Float fats = Float.valueOf(0);
			Float carbohydrates = Float.valueOf(0);
			String title;
			
			if (food.Product != null) {
				// Logged grams over the product's reference weight, both truncated to integers
				// first: 150 g of a 100 g product gives 1.5, so 200 kcal shows as 300.
				Float coef = food.Amount.intValue()
						/ (float) food.Product.Weight.intValue();
				calories += food.Product.Energy.Calories * coef;
				proteins += food.Product.Energy.Proteins * coef;
				fats += food.Product.Energy.Fats * coef;
				carbohydrates += food.Product.Energy.Carbohydrates
						* coef;
				title = food.Product.Title;
			} else {
				// recipe energy values are given per 200 g
				Float coef = food.Amount / 200f;
				calories += food.Recipe.Energy.Calories * coef;
				proteins += food.Recipe.Energy.Proteins * coef;
				fats += food.Recipe.Energy.Fats * coef;
				carbohydrates += food.Recipe.Energy.Carbohydrates
						* coef;
				title = food.Recipe.Title;
			}

			((TextView) v.findViewById(R.id.product_calrboh)).setText(""
					+ carbohydrates.intValue());
			((TextView) v.findViewById(R.id.product_fats)).setText(""
					+ fats.intValue());
			((TextView) v.findViewById(R.id.product_kcal)).setText(""
					+ calories.intValue());
			((TextView) v.findViewById(R.id.product_proteins)).setText(""
					+ proteins.intValue());
			((TextView) v.findViewById(R.id.product_weight)).setText(""
					+ food.Amount.intValue());
			((TextView) v.findViewById(R.id.product_name)).setText(""
					+ title);

			return v;
		}

	}

	private void fillAdapter() {
		adapter.clear();
		// Clearing first keeps rows from an earlier load from doubling up; items keep the order of
		// dayInfo.foods.
		for (int i = 0; i < dayInfo.foods.size(); i++) {
			adapter.add(dayInfo.foods.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestFinishedWithResponse(IDRequest request,
			IDResponse response) {
		// The request is matched by exact class, so only these two request types change the local
		// database; any other request just redraws from the current dayInfo.
		if (request.getClass().equals(IDDeleteFromDiaryRequest.class)){
			SqlAdapter sqlAdapter = new SqlAdapter(this);
			sqlAdapter.deleteFood(foodToDelete);
			dayInfo = sqlAdapter.DayInfo(date);
			sqlAdapter.Close();
		} else if (request.getClass().equals(IDUpdateInDiaryRequest.class)){
			SqlAdapter sqlAdapter = new SqlAdapter(this);
			sqlAdapter.updateFood(foodToUpdate);
			dayInfo = sqlAdapter.DayInfo(date);
			sqlAdapter.Close();
		}
		// Same redraw as populateData, done after dayInfo has been reloaded.
		updateTable();
		adapter.clear();
		for (int i = 0; i < dayInfo.foods.size(); i++) {
			adapter.add(dayInfo.foods.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestFinishedWithError(IDRequest request, IDError error) {
		// The error path applies the same local delete or update as the success path, so the local
		// diary changes whatever the server replied.
		if (request.getClass().equals(IDDeleteFromDiaryRequest.class)){
			SqlAdapter sqlAdapter = new SqlAdapter(this);
			sqlAdapter.deleteFood(foodToDelete);
			dayInfo = sqlAdapter.DayInfo(date);
			sqlAdapter.Close();
		} else if (request.getClass().equals(IDUpdateInDiaryRequest.class)){
			SqlAdapter sqlAdapter = new SqlAdapter(this);
			sqlAdapter.updateFood(foodToUpdate);
			dayInfo = sqlAdapter.DayInfo(date);
			sqlAdapter.Close();
		}
		updateTable();
		adapter.clear();
		for (int i = 0; i < dayInfo.foods.size(); i++) {
			adapter.add(dayInfo.foods.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	
}
