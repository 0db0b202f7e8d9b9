/*
 * Lets the user pick foods to log as eaten. With an empty search box it shows a grid of food
 * categories from the local database, and typing switches to a list of matching products. Tapping
 * a product opens a dialog that sets its quantity in steps of 10, and both the products list and
 * the list adapter see the change because they are filled with the same objects in the same order.
 * The footer button sends every non-zero quantity as an eat request and also stores the foods
 * locally. The request callbacks then close the screen when a day was passed in, or open
 * FoodsOnThePlateActivity when none was.
 */
package com.welleno.idiet.activities.food;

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

public class FoodsActivity extends FlurrySessionActivity implements TextWatcher, IDResponseListener {

    /**
     * Step between quantity choices in the weight dialog: choice i means i * 10 grams, so the 100
     * choices span 0 to 990.
     */
    private static final int WEIGHT_OFFSET = 10;
    private Button rightButton;
    private EditText searchEditText;
    private ArrayList<IDCategory> categories;
    /**
     * Result of the latest search. Its indices match the positions in productsAdapter, which the
     * row button tags, the quantity dialog and the eat button rely on.
     */
    private ArrayList<IDProduct> products;
    private GridView gridView;
    private ListView foodList;
    private Button eatNowButton;
    private ImageAdapter adapter;
    private ProductAdapter productsAdapter;
    /**
     * Day to log the food for, read from the DATE_OF_DAY extra. Null means the current time, and
     * it also decides where the request callbacks navigate.
     */
    private DateTime date;
    private View footerView;
    /**
     * Created when the eat button is pressed and dismissed by either request callback.
     */
    private SpinnerDialog spinnerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_foods);

        date = (DateTime) getIntent().getSerializableExtra("DATE_OF_DAY");

        searchEditText = (EditText) findViewById(R.id.searchEditText);


        final Button leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.INVISIBLE);

        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);

        final TextView top_panel_title = (TextView) findViewById(R.id.top_panel_title);
        top_panel_title.setText(R.string.foods_from_upper);

        adapter = new ImageAdapter(this);
        gridView = (GridView) findViewById(R.id.food_gridview);
        gridView.setAdapter(adapter);
        fiilFoodsAdapter();

        foodList = (ListView) findViewById(R.id.food_list);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added before setAdapter, which addFooterView requires on older Android
        // versions.
        footerView = inflater.inflate(R.layout.food_list_footer_view, null, false);
        foodList.addFooterView(footerView);

        eatNowButton = (Button) footerView.findViewById(R.id.eat_now_button);
        productsAdapter = new ProductAdapter(this);
        foodList.setAdapter(productsAdapter);

        setupListeners();
    }

    /**
     * Loads the food categories from the local database into the grid adapter, closing the
     * connection before the adapter is filled.
     */
    private void fiilFoodsAdapter() {
        SqlAdapter sqlAdapter = new SqlAdapter(this);
        categories = sqlAdapter.foodCategories();

        sqlAdapter.Close();

        Log.d("tav", "" + categories.size());
        for (IDCategory c : categories) {

            adapter.add(c);
        }
    }

    /**
     * Replaces both the adapter contents and the products field with the products matching the
     * search text, so list positions and field indices stay aligned.
     */
    private void fillProductAdapter(String searchBarString) {
        productsAdapter.clear();

        SqlAdapter sqlAdapter = new SqlAdapter(this);
        products = sqlAdapter.Products(searchBarString);

        sqlAdapter.Close();

        for (IDProduct p : products) {

            productsAdapter.add(p);
        }
    }

    /**
     * Each product adds its nutrient values times quantity / Weight, so quantity 150 with Weight
     * 100 gives coef 1.5. The summed quantity decides whether the eat button is enabled, and it is
     * enabled only above zero.
     */
    private void updateTotalFoodMeasurements() {
        Float calories = 0.0f;
        Float proteins = 0.0f;
        Float fats = 0.0f;
        Float carbohydrates = 0.0f;
        Integer totalWeight = 0;
        for (IDProduct p : products) {
            Float coef = (float) p.quantity / p.Weight;
            calories += p.Energy.Calories * coef;
            proteins += p.Energy.Proteins * coef;
            fats += p.Energy.Fats * coef;
            carbohydrates += p.Energy.Carbohydrates * coef;
            totalWeight += p.quantity;
        }

        eatNowButton.setEnabled(totalWeight > 0);
    }

    /**
     * Success and error are handled the same way: the spinner is dismissed, then with a given date
     * the screen finishes and returns to its caller, and without one today's plate summary is
     * opened.
     */
    @Override
    public void requestFinishedWithResponse(IDRequest request, IDResponse response) {
        spinnerDialog.dismiss();
        if(date != null) {
            finish();
        } else {
            startActivity(new Intent(FoodsActivity.this, FoodsOnThePlateActivity.class));
        }
    }

    @Override
    public void requestFinishedWithError(IDRequest request, IDError error) {
        spinnerDialog.dismiss();
        if(date != null) {
            finish();
        } else {
            startActivity(new Intent(FoodsActivity.this, FoodsOnThePlateActivity.class));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Whitespace-only text counts as empty and brings back the category grid, and the product list
     * is shown exactly when the grid is not. A non-empty query reloads the products using the
     * untrimmed text, then refreshes the eat button and the list.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        gridView.setVisibility(searchEditText.getText().toString().trim().length() == 0 ? View.VISIBLE : View.GONE);
        foodList.setVisibility(gridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (searchEditText.getText().toString().trim().length() != 0) {

            fillProductAdapter(searchEditText.getText().toString());
            updateTotalFoodMeasurements();

            productsAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }



    View.OnClickListener editButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the row position set in ProductAdapter.getView and is used as an index
            // into products.
            int position = (Integer) v.getTag();
            IDProduct p = products.get(position);
            Intent intent = new Intent(FoodsActivity.this, AddProductActivity.class);
            intent.putExtra("PRODUCT", p);
            intent.putExtra("PRODUCT_CATEGORY", p.CategoryId);
            startActivity(intent);
        }
    };
    
    View.OnClickListener favoriteButtonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Toggles the favorite state by changing the icon, the database row and the in-memory
            // flag together, so a recycled row redraws with the matching star.
            int position = (Integer) v.getTag();
            final IDProduct p = products.get(position);
            if(p.isFavorite)
            {
                ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.zirka_unactive));
                SqlAdapter sqlAdapter = new SqlAdapter(FoodsActivity.this);
                sqlAdapter.removeFromFavoriteProduct(p);
                p.isFavorite = false;
                sqlAdapter.Close();
            }
            else
            {
                ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.zirka_active));
                SqlAdapter sqlAdapter = new SqlAdapter(FoodsActivity.this);
                sqlAdapter.addToFavoriteProduct(p);
                p.isFavorite = true;
                sqlAdapter.Close();
            }
        }
    };


    /**
     * Static, so it keeps only the context passed in. ArrayAdapter inflates grid_item_food and
     * fills food_name, and getView then sets the text to Title and loads the icon.
     */
    private static class ImageAdapter extends ArrayAdapter<IDCategory> {
        ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Category images are cached in memory and on disc, and the loading image is shown until
         * each one is ready.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                cacheInMemory().
                cacheOnDisc().
                showStubImage(R.drawable.loading_anim).build();
        private Context _context;

        private ImageAdapter(Context context) {
            super(context, R.layout.grid_item_food, R.id.food_name);
            _context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);

            IDCategory item = getItem(position);
            ImageView imageView = (ImageView) row.findViewById(R.id.food_icon);
            imageLoader.displayImage(item.ImageUrl, imageView, options);
            TextView textView = (TextView) row.findViewById(R.id.food_name);
            textView.setText(item.Title);
            return row;
        }
    }

    /**
     * Inner class so its rows can share the activity's click listeners and read products through
     * their position tags.
     */
    private class ProductAdapter extends ArrayAdapter<IDProduct> {
        private ProductAdapter(Context context) {
            super(context, R.layout.list_item_product_portion, R.id.product_name);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            IDProduct item = getItem(position);
            ImageButton favorite = (ImageButton) row.findViewById(R.id.favoriteButton);
            // Tags are set again on every call because rows are recycled, and a reused view would
            // otherwise carry its old position.
            favorite.setTag(position);
            favorite.setOnClickListener(favoriteButtonClickListener);
            // Buttons inside a list row must not take focus, or the row stops receiving item
            // clicks and the quantity dialog never opens.
            favorite.setFocusable(false);
            if(item.isFavorite)
            {
                favorite.setImageDrawable(getResources().getDrawable(R.drawable.zirka_active));
            }
            else
            {
                favorite.setImageDrawable(getResources().getDrawable(R.drawable.zirka_unactive));
            }

            ImageButton edit = (ImageButton) row.findViewById(R.id.editButton);
            edit.setOnClickListener(editButtonClickListener);
            edit.setFocusable(false);
            edit.setTag(position);
            // Only custom products show the edit button.
            if(item.isCustom) {
                edit.setVisibility(View.VISIBLE);
            }
            else {
                edit.setVisibility(View.GONE);
            }
            TextView foodQuantityTextView = (TextView) row.findViewById(R.id.product_quantity);
            foodQuantityTextView.setText("" + item.quantity + " " + getContext().getString(R.string.gr_));

            final TextView foodTitleTextView = (TextView) row.findViewById(R.id.product_name);

            foodTitleTextView.setText(item.Title);

            // Blue marks products that already have a quantity chosen.
            if (item.quantity > 0) {
                foodQuantityTextView.setTextColor(Color.parseColor("#35a3ef"));
            } else {
                foodQuantityTextView.setTextColor(Color.GRAY);
            }

            return row;
        }
    }

    /**
     * Preselects the choice for the current quantity by integer division, so 155 selects index 15
     * (150 gr.). Picking index 7 sets the quantity to 70, then the eat button state and the list
     * rows are refreshed.
     */
    private final void showCheckWeightDialog(final IDProduct product) {
        String[] weightValues = new String[100];
        for (int i = 0; i < weightValues.length; i++) {
            weightValues[i] = (i * WEIGHT_OFFSET) + " " + getString(R.string.gr_) + '.';
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_quantity));

        builder.setSingleChoiceItems(weightValues, product.quantity / WEIGHT_OFFSET, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                product.quantity = whichButton * WEIGHT_OFFSET;

                updateTotalFoodMeasurements();
                productsAdapter.notifyDataSetChanged();
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.searchEditText))
                .getWindowToken(), 0);
    }

    private void setupListeners() {
        searchEditText.addTextChangedListener(this);

        // Returns to MeTodayActivity and clears any activities above it in the task.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodsActivity.this, MeTodayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Opens the tapped category with its title and id, and forwards the date only when one was
        // given.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent intent = new Intent(FoodsActivity.this, FoodCategoryActivity.class);
                IDCategory item = adapter.getItem(position);
                intent.putExtra("CATEGORY_TITLE", item.Title);
                if(date != null) {
                    intent.putExtra("DATE_OF_DAY", date);
                }
                intent.putExtra("CATEGORY_ID", item.Id);
                startActivity(intent);
            }
        });

        // Scrolling either the list or the grid hides the keyboard.
        foodList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Hides the keyboard before showing the quantity dialog for the tapped product.
        foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hideKeyboard();

                showCheckWeightDialog(productsAdapter.getItem(position));
            }
        });

        Button button = (Button) findViewById(R.id.cancel_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in search mode. Clearing the text also runs onTextChanged, and the eat
                // button is disabled because no product stays listed.
                if (gridView.getVisibility() == View.GONE) {
                    productsAdapter.clear();
                    ((EditText) findViewById(R.id.searchEditText)).clearFocus();
                    ((EditText) findViewById(R.id.searchEditText)).setText("");
                    hideKeyboard();
                    foodList.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    eatNowButton.setEnabled(false);
                }
            }
        });

        eatNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only products with a positive quantity are sent. Custom products get the type
                // food_custom and all others get food.
                ArrayList<IDFood> idFoods = new ArrayList<IDFood>();
                for (IDProduct p : products) {
                    if (p.quantity > 0) {
                        IDFood f = new IDFood();
                        f.Amount = p.quantity;
                        f.FoodId = p.Id;
                        if(p.isCustom) {
                            f.Type = "food_custom";
                        }
                        else {
                            f.Type = "food";
                        }
                        idFoods.add(f);
                    }
                }

                // The spinner is shown before sending and is dismissed by the response callbacks.
                // A JSONException while building the request is rethrown as an unchecked
                // exception.
                try {
                    spinnerDialog = SpinnerDialog.show(FoodsActivity.this);
                    IDEatRequest _request;
                    if(date == null) {
                        _request= new IDEatRequest(idFoods, FoodsActivity.this);
                    } else {
                        _request = new IDEatRequest(idFoods, date, FoodsActivity.this);
                    }
                    _request.sendRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("Create Eat Request Exception");
                }



                // The foods are written to the local database right after the request is sent,
                // without waiting for its result, under the given date or the current time.
                SqlAdapter sqlAdapter = new SqlAdapter(FoodsActivity.this);
                if (date == null) {
                    sqlAdapter.insertFoods(idFoods, DateTime.now());
                }
                else {
                    sqlAdapter.insertFoods(idFoods, date);
                }


                sqlAdapter.Close();
            }
        });
    }
}
