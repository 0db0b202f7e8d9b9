/*
 * Provides a form to create, edit or delete a custom food product. A PRODUCT extra selects edit
 * mode, which prefills the fields and shows save and delete buttons; without it the add button
 * builds a new product after checking the local database for a same-named one, ignoring case. Add,
 * update and delete each send a server request and show a SpinnerDialog; this activity is the
 * response listener, and on success it mirrors the change into the local SqlAdapter store
 * according to the request class and finishes, or on error shows a message and stays open. The
 * weight spinner lists 0 to 1000 in steps of 10, so a weight maps to index weight / 10.
 */
package com.welleno.idiet.activities.food;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDCategory;
import com.welleno.idiet.models.IDEnergy;
import com.welleno.idiet.models.IDProduct;
import com.welleno.idiet.requests.IDDeleteCustomProductRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.requests.IDSetCustomProductRequest;
import com.welleno.idiet.requests.IDUpdateCustomProductRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.responses.IDSetCustomProductResponse;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;

public class AddProductActivity extends FlurrySessionActivity implements IDResponseListener {

	/**
	 * Intent extra keys: PRODUCT carries a serializable IDProduct, and its presence switches the
	 * screen into edit mode.
	 */
	public static final String PRODUCT_CATEGORY = "PRODUCT_CATEGORY";
	public static final String PRODUCT = "PRODUCT";

	/**
	 * -1 when the extra is absent; only values above 0 preselect a category.
	 */
	protected int categoryId;
	/**
	 * Null in add mode until addProduct builds one; in edit mode it is changed in place and then
	 * written to the local store when the server answers.
	 */
	protected IDProduct product;

	protected EditText nameView;
	protected EditText proteinsView;
	protected EditText carbsView;
	protected EditText fatsView;
	protected EditText caloriesView;
	protected Spinner capacityView;
    protected Spinner categoryView;
    protected EditText waterPlusView;
    protected EditText waterMinusView;

    /**
     * After populateAdapters removes the id -1 entry, this list matches the category spinner's
     * items index for index.
     */
    protected ArrayList<IDCategory> categories;

    /**
     * Set whenever a request is sent; both response callbacks dismiss it.
     */
    protected SpinnerDialog spinnerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);

		final TextView titleTextView = (TextView) this.findViewById(R.id.top_panel_title);

        categoryId = getIntent().getIntExtra(PRODUCT_CATEGORY, -1);
        product = (IDProduct) getIntent().getExtras().getSerializable(PRODUCT);

        nameView = (EditText) findViewById(R.id.name);
        categoryView = (Spinner) findViewById(R.id.category);
        capacityView = (Spinner) findViewById(R.id.capacity);
        caloriesView = (EditText) findViewById(R.id.calories);
        proteinsView = (EditText) findViewById(R.id.proteins);
        carbsView = (EditText) findViewById(R.id.carbs);
        fatsView = (EditText) findViewById(R.id.fats);
        waterPlusView = (EditText) findViewById(R.id.water_plus);
        waterMinusView = (EditText) findViewById(R.id.water_minus);

		SqlAdapter sqlAdapter = new SqlAdapter(this);
		// Must be loaded before populateAdapters, which reads it.
		categories = sqlAdapter.foodCategories();
		sqlAdapter.Close();

		final View addButton = findViewById(R.id.add_button);
		addButton.setOnClickListener(addClickListener);

        // The adapters must exist before the edit prefill below, because setSelection picks an
        // index in them.
        populateAdapters();

        if (product != null) {
            titleTextView.setText(R.string.edit_product);

            nameView.setText(product.Title);
            // Integer division maps weight to index: 250 g gives 25, which shows 250; 255 g also
            // gives 25.
            capacityView.setSelection(product.Weight / 10);
            caloriesView.setText(product.Energy.Calories.toString());
            proteinsView.setText(product.Energy.Proteins.toString());
            carbsView.setText(product.Energy.Carbohydrates.toString());
            fatsView.setText(product.Energy.Fats.toString());
            waterPlusView.setText(product.Energy.WaterAmountPlus.toString());
            waterMinusView.setText(product.Energy.WaterAmountMinus.toString());

            // In edit mode the add button is hidden so only save and delete remain.
            findViewById(R.id.add_button_layout).setVisibility(View.GONE);

            final Button saveButton = (Button) findViewById(R.id.save_button);
            saveButton.setOnClickListener(onSaveButtonClick);
            findViewById(R.id.save_button_layout).setVisibility(View.VISIBLE);

            final Button deleteButton = (Button) findViewById(R.id.delete_button);
            deleteButton.setOnClickListener(onDeleteButtonClick);
            findViewById(R.id.delete_button_layout).setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText(R.string.add_product);
        }
	}

	protected void populateAdapters() {
        ArrayList<String> capacityList = new ArrayList<String>();
        // 101 entries: 0, 10, ... 1000.
        for (int i = 0; i < 101; i++) {
            capacityList.add(i * 10 + "");
        }
        ArrayAdapter<String> capacityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, capacityList);
        capacityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        capacityView.setAdapter(capacityAdapter);
        capacityView.setPrompt(getString(R.string.capacity_));

        // the category with id -1 is not offered for products
        IDCategory removeCategory = null;
        for (IDCategory category : categories) {
            if (category.Id == -1) {
                removeCategory = category;
                break;
            }
        }
        if (removeCategory != null) {
            categories.remove(removeCategory);
        }

        ArrayAdapter<IDCategory> categoriesAdapter = new ArrayAdapter<IDCategory>(this, android.R.layout.simple_spinner_item, categories);
        categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryView.setAdapter(categoriesAdapter);

        if (categoryId > 0) {
            for (IDCategory category : categories) {
                if (category.Id == categoryId) {
                    // indexOf on the same list the adapter was built from gives the matching
                    // spinner position.
                    categoryView.setSelection(categories.indexOf(category));
                    break;
                }
            }
        }
        categoryView.setPrompt(getString(R.string.category_));
	}

    private void updateProduct() {
        product.Title = nameView.getText().toString();
        // The selected entry is one of the numeric strings built in populateAdapters.
        product.Weight = Integer.parseInt((String)capacityView.getSelectedItem());
        IDCategory selectedCategory = (IDCategory)categoryView.getSelectedItem();
        product.CategoryId = selectedCategory.Id;
        product.Energy = new IDEnergy();
        // Water amounts start at 0 before the fields are parsed.
        product.Energy.WaterAmountMinus = Float.valueOf(0);
        product.Energy.WaterAmountPlus = Float.valueOf(0);
        // An empty or non-numeric field, such as "" or "12,5", makes parseFloat throw; the dialog
        // is shown and no request is sent.
        try {
            product.Energy.Calories = Float.parseFloat(caloriesView.getText().toString());
            product.Energy.Proteins = Float.parseFloat(proteinsView.getText().toString());
            product.Energy.Carbohydrates = Float.parseFloat(carbsView.getText().toString());
            product.Energy.Fats = Float.parseFloat(fatsView.getText().toString());
            product.Energy.WaterAmountPlus = Float.parseFloat(waterPlusView.getText().toString());
            product.Energy.WaterAmountMinus = Float.parseFloat(waterMinusView.getText().toString());
        } catch (Exception e) {
            showInvalidDataDialog(R.string.enter_all_fields);
            return;
        }
        product.WeightUnits = getString(R.string.gr_);

        // The title is checked only after all numbers have parsed.
        if (TextUtils.isEmpty(product.Title)) {
            showInvalidDataDialog(R.string.enter_all_fields);
        } else {
            // Values go to the request as strings, together with the existing product Id, so the
            // server updates that product.
            IDUpdateCustomProductRequest request = new IDUpdateCustomProductRequest(this,
                    product.Title, product.Weight.toString(), getString(R.string.gr_), String.valueOf(selectedCategory.Id),
                    product.Energy.Proteins.toString(), product.Energy.Carbohydrates.toString(), product.Energy.Fats.toString(),
                    product.Energy.Calories.toString(), "0", product.Id.toString(),
                    product.Energy.WaterAmountPlus.toString(), product.Energy.WaterAmountMinus.toString());
            request.sendRequest();

            // The dialog stays up until requestFinishedWithResponse or requestFinishedWithError
            // dismisses it.
            spinnerDialog = SpinnerDialog.show(this);
        }
    }

	private void addProduct() {
		IDCategory selectedCategory = (IDCategory)categoryView.getSelectedItem();
		try {
			// A new product replaces the field, so the response handler inserts this object.
			product = new IDProduct();
			product.Title = nameView.getText().toString();
			product.Weight = Integer.parseInt((String)capacityView.getSelectedItem());
			product.CategoryId = selectedCategory.Id;
			product.Energy = new IDEnergy();
			product.Energy.Calories = Float.parseFloat(caloriesView.getText().toString());
			product.Energy.Proteins = Float.parseFloat(proteinsView.getText().toString());
			product.Energy.Carbohydrates = Float.parseFloat(carbsView.getText().toString());
			product.Energy.Fats = Float.parseFloat(fatsView.getText().toString());
            product.Energy.WaterAmountPlus = Float.parseFloat(waterPlusView.getText().toString());
            product.Energy.WaterAmountMinus = Float.parseFloat(waterMinusView.getText().toString());
			product.WeightUnits = getString(R.string.gr_);
		} catch (Exception e) {
			showInvalidDataDialog(R.string.enter_all_fields);
			return;
		}

		SqlAdapter sqlAdapter = new SqlAdapter(this);
		// Products(title) supplies the candidates; hasSameName then decides, so only a title equal
		// ignoring case blocks the add.
		ArrayList<IDProduct> sameProducts = sqlAdapter.Products(product.Title);
		sqlAdapter.Close();

		// An empty title is rejected before the duplicate check.
		if (TextUtils.isEmpty(product.Title)) {
			showInvalidDataDialog(R.string.enter_all_fields);
		} else if (hasSameName(product.Title, sameProducts)) {
			showInvalidDataDialog(R.string.product_already_exist);
		} else {
			sendAddProductRequest(selectedCategory);
		}
	}

	protected void sendAddProductRequest(IDCategory selectedCategory) {
		IDSetCustomProductRequest request = new IDSetCustomProductRequest(this, product.Title, product.Weight.toString(), getString(R.string.gr_),
				String.valueOf(selectedCategory.Id), product.Energy.Proteins.toString(), product.Energy.Carbohydrates.toString(),
				product.Energy.Fats.toString(), product.Energy.Calories.toString(), "0", product.Energy.WaterAmountPlus.toString(), product.Energy.WaterAmountMinus.toString(), "food");

		request.sendRequest();

		spinnerDialog = SpinnerDialog.show(this);
	}

	/**
	 * Listener fields are initialized when the activity is constructed, so they already exist when
	 * onCreate attaches them.
	 */
	protected View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			addProduct();
		}
	};

	protected View.OnClickListener onSaveButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateProduct();
        }
    };

    protected View.OnClickListener onDeleteButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Deletion runs only on the positive button; cancel just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(AddProductActivity.this);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The spinner is shown before sending here, and the confirmation dialog is
                    // dismissed after.
                    spinnerDialog = SpinnerDialog.show(AddProductActivity.this);
                    // The delete button is shown only in edit mode, so product is the one passed
                    // in the intent.
                    IDDeleteCustomProductRequest request = new IDDeleteCustomProductRequest(product.Id.toString(), AddProductActivity.this);
                    request.sendRequest();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setTitle(R.string.profile);
            builder.setMessage(R.string.are_you_sure_you_want_to_delete_product);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

	private void showInvalidDataDialog(int stringId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(stringId);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Returns true on the first title equal ignoring case; an empty list gives false.
	 */
	private boolean hasSameName(String name, ArrayList<IDProduct> sameProducts) {
		boolean hasSame = false;
		for (IDProduct sp : sameProducts) {
			if (sp.Title.equalsIgnoreCase(name)) {
				hasSame = true;
				break;
			}
		}
		return hasSame;
	}

	@Override
	public void requestFinishedWithResponse(IDRequest request, IDResponse response) {
        // Dispatch compares exact classes, so a subclass would not match; every request that is
        // neither delete nor set is handled as an update.
        if (request.getClass().equals(IDDeleteCustomProductRequest.class)) {
            SqlAdapter sqlAdapter = new SqlAdapter(this);
            sqlAdapter.deleteProduct(product);
            sqlAdapter.Close();

            spinnerDialog.dismiss();
            finish();
        } else if (request.getClass().equals(IDSetCustomProductRequest.class)) {
            SqlAdapter sqlAdapter = new SqlAdapter(this);
            // The server-assigned Id from the response is copied onto the product before the local
            // insert.
            product.Id = ((IDSetCustomProductResponse) response).Id;
            sqlAdapter.insertProduct(product);
            sqlAdapter.Close();

            spinnerDialog.dismiss();
            finish();
        } else {
            SqlAdapter sqlAdapter = new SqlAdapter(this);
            sqlAdapter.updateProduct(product);
            sqlAdapter.Close();

            spinnerDialog.dismiss();
            finish();
        }
	}

	@Override
	public void requestFinishedWithError(IDRequest request, IDError error) {
		// On any error the form stays open with its input, so the user can retry.
		spinnerDialog.dismiss();
		showInvalidDataDialog(R.string.unknown_error);
	}
}
