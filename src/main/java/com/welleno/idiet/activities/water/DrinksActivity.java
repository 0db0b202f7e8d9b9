/*
 * Shows drink categories from the local database in a grid, and while the search field holds
 * non-blank text it shows matching drinks in a list instead. Tapping a drink opens a quantity
 * picker. Any drink with a quantity above zero enables the drink-now footer button. That button
 * sends an IDEatRequest and stores the same foods locally for the given day or for now. The
 * `products` field is shared by the list adapter, the row buttons (through position tags), the
 * totals and the submit handler, so it must stay in the same order as the adapter's items. The
 * request callbacks then either open WaterOnThePlateActivity or finish, depending on whether a
 * date was passed in.
 */
package com.welleno.idiet.activities.water;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.general.FlurryLogger;
import com.welleno.idiet.models.IDCategory;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.models.IDProduct;
import com.welleno.idiet.requests.IDEatRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONException;

public class DrinksActivity extends FlurrySessionActivity implements TextWatcher, IDResponseListener {
    /**
     * Step, in grams, between quantity choices in the picker; a list index times this value gives
     * the quantity.
     */
    private static final int WEIGHT_OFFSET = 10;
    /**
     * Loaded once in onCreate and backs the category grid.
     */
    private ArrayList<IDCategory> categories;
    /**
     * Replaced on each search and read by the totals, the row buttons and the submit handler;
     * stays null until the first non-blank search.
     */
    private ArrayList<IDProduct> products;
    private EditText searchEditText;

    /**
     * Day to log drinks for, taken from the launching intent; null means now, and it also decides
     * where the request callbacks navigate.
     */
    private DateTime date;
    /**
     * Shown just before the eat request is sent; dismissed by either request callback.
     */
    private SpinnerDialog spinnerDialog;

    private GridView gridView;
    private ImageAdapter adapter;

    private ListView foodList;
    private ProductAdapter productsAdapter;

    private View footerView;

    private Button rightButton;
    private View drinkNowButton;

    /**
     * Opens AddDrinkActivity for the product at the row position stored in the button's tag,
     * passing its category id separately.
     */
    View.OnClickListener editButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is rebound in ProductAdapter.getView on every bind, so it matches the
            // current row even when views are recycled.
            int position = (Integer) v.getTag();

            IDProduct product = products.get(position);

            Intent intent = new Intent(DrinksActivity.this, AddDrinkActivity.class);
            intent.putExtra("PRODUCT", product);
            intent.putExtra("PRODUCT_CATEGORY", product.CategoryId);
            DrinksActivity.this.startActivity(intent);
        }
    };

    /**
     * Toggles the product's favorite state in the star icon, in the database and in the isFavorite
     * flag, so later rebinds draw the matching icon.
     */
    View.OnClickListener favoriteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer)view.getTag();

            IDProduct product = products.get(position);

            if(product.isFavorite) {
                ((ImageButton)view).setImageDrawable(getResources().getDrawable(R.drawable.zirka_unactive));

                // Each branch opens and closes its own SqlAdapter around a single write.
                SqlAdapter sqlAdapter = new SqlAdapter(DrinksActivity.this);
                sqlAdapter.removeFromFavoriteProduct(product);
                product.isFavorite = false;
                sqlAdapter.Close();

            } else {
                ((ImageButton)view).setImageDrawable(getResources().getDrawable(R.drawable.zirka_active));

                SqlAdapter sqlAdapter = new SqlAdapter(DrinksActivity.this);
                sqlAdapter.addToFavoriteProduct(product);
                product.isFavorite = true;
                sqlAdapter.Close();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.DRINKS_CATALOG_EVENT);
        setContentView(R.layout.activity_drinks);

        // May be absent, leaving date null; every later use checks for null.
        date = (DateTime)getIntent().getSerializableExtra("DATE_OF_DAY");
        searchEditText = (EditText) findViewById(R.id.searchEditText);

        ((Button) findViewById(R.id.leftButton)).setVisibility(View.INVISIBLE);

        rightButton = ((Button) findViewById(R.id.rightButton));

        rightButton.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.top_panel_title)).setText(R.string.drinks);

        adapter = new ImageAdapter(this);
        gridView = (GridView) findViewById(R.id.food_gridview);
        gridView.setAdapter(adapter);
        fiilFoodsAdapter();

        foodList = (ListView)findViewById(R.id.food_list);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent with attachToRoot false is used because the list adds this view itself as
        // a footer.
        footerView = inflater.inflate(R.layout.drink_list_footer_view, null, false);

        // Added before setAdapter because older Android releases reject addFooterView on a
        // ListView that already has an adapter.
        foodList.addFooterView(footerView);
        drinkNowButton = footerView.findViewById(R.id.drink_now_button);

        productsAdapter = new ProductAdapter(this);
        foodList.setAdapter(productsAdapter);

        setupListeners();
    }

    /**
     * Copies the drink categories from the database into the grid adapter, in query order.
     */
    private void fiilFoodsAdapter() {
        SqlAdapter sqlAdapter = new SqlAdapter(this);
        categories = sqlAdapter.drinkCategories();
        sqlAdapter.Close();

        Log.d("tav", "" + categories.size());

        for (IDCategory category: categories) {
            adapter.add(category);
        }
    }

    /**
     * Replaces both the adapter contents and products with a fresh query, so quantities chosen
     * earlier are lost on every keystroke.
     * onTextChanged recomputes the totals right after it, so the drink-now button turns off with
     * the reset quantities.
     */
    private void fillProductAdapter(String searchBarString) {
        // The adapter and `products` are refilled together in the same order, which the position
        // tags and the totals rely on.
        productsAdapter.clear();

        SqlAdapter sqlAdapter = new SqlAdapter(this);
        products = sqlAdapter.Drinks(searchBarString);
        sqlAdapter.Close();

        for (IDProduct product : products) {
            productsAdapter.add(product);
        }
    }

    /**
     * Sums the drinks' quantities to decide whether the drink-now button is enabled; nutrients are
     * scaled per product along the way.
     */
    private void updateTotalFoodMeasurements() {
        Float calories = (float) 0;
        Float proteins = (float) 0;
        Float fats = (float) 0;
        Float carbohydrates = (float) 0;
        Integer weight = 0;

        for (IDProduct product : products) {
            // Scales per-Weight nutrient values to the chosen quantity; the float cast keeps the
            // division fractional, e.g. quantity 250 with Weight 100 gives 2.5.
            Float coefficient = (float)product.quantity / product.Weight;

            calories += product.Energy.Calories * coefficient;
            proteins += product.Energy.Proteins * coefficient;
            fats += product.Energy.Fats * coefficient;
            carbohydrates += product.Energy.Carbohydrates * coefficient;
            weight += product.quantity;
        }

        // For example, quantities 0, 20 and 30 sum to 50, so the button is enabled; all zeros
        // disable it.
        drinkNowButton.setEnabled(weight > 0);
    }

    @Override
    public void requestFinishedWithResponse(IDRequest request, IDResponse response) {
        spinnerDialog.dismiss();

        if (date == null) {
            startActivity(new Intent(this, WaterOnThePlateActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public void requestFinishedWithError(IDRequest request, IDError error) {
        spinnerDialog.dismiss();

        if (date == null) {
            startActivity(new Intent(this, WaterOnThePlateActivity.class));
        } else {
            finish();
        }
    }

    /**
     * Grid adapter for categories: it shows each category's image and title.
     */
    private class ImageAdapter extends ArrayAdapter<IDCategory> {
        private Context _context;
        ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Images are cached in memory and on disk, and a loading stub is shown until each image
         * arrives.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showStubImage(R.drawable.loading_anim)
                .build();

        private ImageAdapter(Context context) {
            super(context, R.layout.grid_item_food, R.id.food_name);
            _context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates or recycles grid_item_food and fills food_name from
            // toString; the title set below replaces that text.
            View view = super.getView(position, convertView, parent);

            IDCategory category = getItem(position);

            ImageView icon = (ImageView) view.findViewById(R.id.food_icon);
            imageLoader.displayImage(category.ImageUrl, icon, options);
            TextView text = (TextView) view.findViewById(R.id.food_name);

            text.setText(category.Title);

            return view;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed text decides the mode: blank shows the grid, anything else shows the list; the
        // list's visibility is always the opposite of the grid's.
        gridView.setVisibility(searchEditText.getText().toString().trim().length() == 0 ? View.VISIBLE : View.GONE);
        foodList.setVisibility((gridView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
        if (searchEditText.getText().toString().trim().length() != 0) {
            // The query receives the untrimmed text; when the field turns blank, the old results
            // are only hidden, not cleared.
            fillProductAdapter(searchEditText.getText().toString());
            updateTotalFoodMeasurements();
            productsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * List adapter for products: each row shows a favorite star, an edit button for custom
     * products only, and the chosen quantity.
     */
    private class ProductAdapter extends ArrayAdapter<IDProduct> {
        private ProductAdapter(Context context){
            super(context, R.layout.list_item_product_portion, R.id.product_name);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            final IDProduct product = getItem(position);

            ImageButton favoriteButton = (ImageButton)view.findViewById(R.id.favoriteButton);
            favoriteButton.setTag(position);
            favoriteButton.setOnClickListener(favoriteButtonClickListener);
            // Buttons in a list row are made non-focusable so that tapping the row still reaches
            // the list's item click listener.
            favoriteButton.setFocusable(false);

            if(product.isFavorite) {
                favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.zirka_active));
            } else {
                favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.zirka_unactive));
            }

            ImageButton editButton = (ImageButton)view.findViewById(R.id.editButton);
            editButton.setOnClickListener(editButtonClickListener);
            editButton.setFocusable(false);
            editButton.setTag(position);

            if(product.isCustom) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }

            TextView productQuantity = (TextView) view.findViewById(R.id.product_quantity);
            productQuantity.setText(product.quantity + " " + getContext().getString(R.string.gr_));

            TextView foodTitleTextView = (TextView) view.findViewById(R.id.product_name);
            foodTitleTextView.setText(product.Title);

            // Blue marks drinks with a chosen amount and gray marks zero, matching what the submit
            // handler will include.
            if (product.quantity > 0) {
                productQuantity.setTextColor(Color.parseColor("#35a3ef"));
            } else {
                productQuantity.setTextColor(Color.GRAY);
            }

            return view;
        }
    }

    /**
     * Offers 100 choices from 0 to 990 grams in steps of 10.
     */
    private final void showCheckWeightDialog(final IDProduct product) {
        int count = 100;
        // Quantity choices in steps of WEIGHT_OFFSET grams
        String[] fileList = new String[count];
        for (int i = 0; i < fileList.length; i++) {
            fileList[i] = i*WEIGHT_OFFSET + " " + getString(R.string.gr_) + ".";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(DrinksActivity.this);

        builder.setTitle(getString(R.string.check_quantity));
        // The preselected index is quantity divided by the step with integer division, e.g. 250
        // selects index 25 and 255 also selects 25.
        builder.setSingleChoiceItems(fileList, (product.quantity / WEIGHT_OFFSET),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    // Choosing index 37 sets the quantity to 370. The totals and the rows are then
                    // refreshed, so the button state and the row color update.
                    product.quantity = whichButton * WEIGHT_OFFSET;

                    updateTotalFoodMeasurements();
                    productsAdapter.notifyDataSetChanged();
                }
            });

        AlertDialog alert = builder.create();

        alert.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard closes wherever focus is within
        // this window.
        imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.searchEditText)).getWindowToken(),0);
    }

    private void setupListeners() {
        searchEditText.addTextChangedListener(this);

        // Returns to MeTodayActivity; CLEAR_TOP removes any activities above an existing instance
        // of it.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DrinksActivity.this, MeTodayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DrinksActivity.this, DrinkCategoryActivity.class);

                IDCategory category  = adapter.getItem(position);
                intent.putExtra("CATEGORY_TITLE", category.Title);
                intent.putExtra("CATEGORY_ID", category.Id);
                // The date is forwarded only when one was given, so the category screen sees the
                // same null-or-date state.
                if (date != null) {
                    intent.putExtra("DATE_OF_DAY", date);
                }
                startActivity(intent);
            }
        });

        foodList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state closes the keyboard so it does not cover the results.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // The position indexes the adapter, whose items are the same objects as in
                // `products`, so the dialog edits the list that is submitted.
                IDProduct product = productsAdapter.getItem(position);

                showCheckWeightDialog(product);
            }
        });

        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the search list is showing.
                if (gridView.getVisibility() == View.GONE) {
                    // Clearing the text also triggers onTextChanged, which restores the grid; the
                    // explicit visibility changes and the disable keep the screen consistent
                    // either way.
                    productsAdapter.clear();
                    ((EditText) findViewById(R.id.searchEditText)).clearFocus();
                    ((EditText) findViewById(R.id.searchEditText)).setText("");
                    hideKeyboard();
                    foodList.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);

                    drinkNowButton.setEnabled(false);
                }
            }
        });

        drinkNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only drinks with a quantity above zero become IDFood entries; custom products
                // are typed "food_custom" and others "food".
                ArrayList<IDFood> foods = new ArrayList<IDFood>();

                for (IDProduct product: products) {
                    if (product.quantity > 0) {
                        IDFood food = new IDFood();
                        food.Amount = product.quantity;
                        food.FoodId = product.Id;

                        if (product.isCustom) {
                            food.Type = "food_custom";
                        } else {
                            food.Type = "food";
                        }

                        foods.add(food);
                    }
                }

                // A JSONException while building the request is rethrown as an
                // IllegalArgumentException after the spinner is already showing.
                try {
                    spinnerDialog = SpinnerDialog.show(DrinksActivity.this);

                    IDEatRequest request;
                    if (date == null) {
                        request = new IDEatRequest(foods, DrinksActivity.this);
                    } else {
                        request = new IDEatRequest(foods, date, DrinksActivity.this);
                    }

                    request.sendRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("Create Eat Request Exception");
                }

                // The local insert is not tied to the request callbacks, so the same foods are
                // stored under the given day, or now, whatever the server later answers.
                SqlAdapter sqlAdapter = new SqlAdapter(DrinksActivity.this);
                if (date != null) {
                    sqlAdapter.insertFoods(foods, date);
                } else {
                    sqlAdapter.insertFoods(foods, DateTime.now());
                }
                sqlAdapter.Close();
            }
        });
    }
}
