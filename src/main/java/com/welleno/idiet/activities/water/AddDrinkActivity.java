/*
 * Reuses the product editor for drinks: after the parent builds the screen, it colours the top
 * panel and the add, save and delete buttons blue, swaps their image buttons for text labels, and
 * wires them to the listeners it inherits. Drink categories from the local database go into the
 * inherited categories list before populateAdapters runs. Saving a new drink goes through
 * sendAddProductRequest, which sends the product's values to the server as a custom product of
 * type "drink".
 */
package com.welleno.idiet.activities.water;

import android.os.Bundle;
import android.view.View;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.food.AddProductActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDCategory;
import com.welleno.idiet.requests.IDSetCustomProductRequest;
import com.welleno.idiet.tools.SpinnerDialog;

public class AddDrinkActivity extends AddProductActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.top_panel).setBackgroundResource(R.drawable.nav_bar_blue_bg_repeat);

		findViewById(R.id.add_button).setVisibility(View.GONE);
		findViewById(R.id.add_button_label).setVisibility(View.VISIBLE);
		View addButtonBG = findViewById(R.id.add_button_layout);
		addButtonBG.setBackgroundResource(R.drawable.blue_button_bg);
		addButtonBG.setOnClickListener(addClickListener);

		findViewById(R.id.save_button).setVisibility(View.GONE);
		findViewById(R.id.save_button_label).setVisibility(View.VISIBLE);
		View saveButtonBG = findViewById(R.id.save_button_layout);
		saveButtonBG.setBackgroundResource(R.drawable.blue_button_bg);
		saveButtonBG.setOnClickListener(onSaveButtonClick);

		findViewById(R.id.delete_button).setVisibility(View.GONE);
		findViewById(R.id.delete_button_label).setVisibility(View.VISIBLE);
		View deleteButtonBG = findViewById(R.id.delete_button_layout);
		deleteButtonBG.setBackgroundResource(R.drawable.blue_button_bg);
		deleteButtonBG.setOnClickListener(onDeleteButtonClick);

		// categories has to be filled before populateAdapters is called so that the call sees the
		// drink categories; the database adapter is closed as soon as the list is read.
		SqlAdapter sqlAdapter = new SqlAdapter(this);
		categories = sqlAdapter.drinkCategories();
		sqlAdapter.Close();

		populateAdapters();
		// populateAdapters resets the capacity, so an edited drink gets its weight back
		if (product != null) {
			// The capacity index is the weight divided by 10 with integer division, so a 250 g
			// drink selects index 25, and so does 255 g.
			capacityView.setSelection(product.Weight / 10);
		}
	}

	@Override
	protected void sendAddProductRequest(IDCategory category) {

		// Every value is sent as a string, the unit comes from R.string.gr_, and the category is
		// sent by its id. product, category and each Energy field must be non-null, or the
		// toString calls throw.
		IDSetCustomProductRequest request = new IDSetCustomProductRequest(this,
				product.Title, product.Weight.toString(),
				getString(R.string.gr_), String.valueOf(category.Id),
				product.Energy.Proteins.toString(),
				product.Energy.Carbohydrates.toString(),
				product.Energy.Fats.toString(),
				product.Energy.Calories.toString(), "0",
				product.Energy.WaterAmountPlus.toString(),
				product.Energy.WaterAmountMinus.toString(),
				"drink");
		request.sendRequest();

		// The spinner goes into the inherited spinnerDialog field.
		spinnerDialog = SpinnerDialog.show(this);
	}

}
