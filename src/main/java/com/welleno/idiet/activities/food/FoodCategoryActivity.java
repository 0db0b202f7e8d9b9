/*
 * Lists the products of one category, or the favourite products when the category id is -1, and
 * lets the user pick a gram amount for each in steps of 10. The picked amounts live on the product
 * objects in `products`, which the list rows, the row buttons and the totals all read.
 * updateTotalFoodMeasurements turns those amounts into calorie and nutrient totals, and
 * populatePiesWithData must run after it because it adds those totals to the day's stats and draws
 * them against the day's norm. Eat now sends the chosen foods through IDEatRequest and stores them
 * locally. The request callbacks then move on to the plate screen or back to the diary day.
 */
package com.welleno.idiet.activities.food;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.diary.DiaryDayActivity;
import com.welleno.idiet.customViews.PieChart;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.models.IDDayInfo;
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

/**
 * Implements IDResponseListener so the eat request started from the eat now button reports back to
 * this screen.
 */
public class FoodCategoryActivity extends FlurrySessionActivity implements IDResponseListener {

    private ProductAdapter adapter;
    private Button eatNowButton;
    private ListView foodList;
    private TextView kcalTextView;
    private TextView proteinsTextView;
    private TextView fatsTextView;
    private TextView carbohydrTextView;
    private TextView tableOfMeasuresView;

    private Integer categoryId;
    /**
     * Replaced on every reload and added to the adapter in the same order, so a row position is
     * also an index into this list; the edit and favourite listeners rely on that.
     */
    private ArrayList<IDProduct> products;

    /**
     * Totals for the currently picked amounts only. They are written by
     * updateTotalFoodMeasurements and read by populatePiesWithData.
     */
    private Float calories = 0f;
    private Float proteins = 0f;
    private Float fats = 0f;
    private Float carbohydrates = 0f;
    private SpinnerDialog spinnerDialog;

    public final static String CATEGORY_ID = "CATEGORY_ID";
    public final static String CATEGORY_TITLE = "CATEGORY_TITLE";
    /**
     * Null means today: the day info and the local insert then use DateTime.now(), while the eat
     * request gets the null as is and the callbacks pick the screen to open from it.
     */
    private DateTime date;
    private IDDayInfo dayInfo;

    /**
     * Yellow marks a nutrient still within the day's norm, red one that the picked food pushes
     * over it.
     */
    public static final int RED_COLOR = Color.parseColor("#f15844");
    public static final int YELLOW_COLOR = Color.parseColor("#fdb50d");

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_food_details);

        Button backButton = (Button) findViewById(R.id.leftButton);
        backButton.setVisibility(View.INVISIBLE);
        Button homeButton = (Button) findViewById(R.id.rightButton);
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FoodCategoryActivity.this, MeTodayActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The extra may be absent, which leaves date null and selects today in the branches below.
        date = (DateTime) getIntent().getSerializableExtra("DATE_OF_DAY");

        SqlAdapter dbHelper = new SqlAdapter(this);
        if (date == null) {
            dayInfo = dbHelper.DayInfo(DateTime.now());
        } else {
            dayInfo = dbHelper.DayInfo(date);
        }

        // The helper is closed as soon as the day info is read; each later database use opens its
        // own SqlAdapter.
        dbHelper.Close();

        String categoryTitle = getIntent().getStringExtra(CATEGORY_TITLE);
        // Defaults to 0 when the extra is missing, which neither shows the add button nor selects
        // the favourites.
        categoryId = getIntent().getIntExtra(CATEGORY_ID, 0);

        TextView title = (TextView) findViewById(R.id.top_panel_title);
        title.setText(categoryTitle);
        findViewById(R.id.leftButton).setVisibility(View.GONE);
        findViewById(R.id.stb_logo).setVisibility(View.INVISIBLE);
        // Only a real category (id above 0) gets the add product button, which passes that
        // category on to AddProductActivity.
        if (categoryId > 0) {
            findViewById(R.id.stb_logo).setVisibility(View.GONE);
            View addProduct = findViewById(R.id.add_product);
            addProduct.setVisibility(View.VISIBLE);
            addProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FoodCategoryActivity.this, AddProductActivity.class);
                    intent.putExtra("PRODUCT_CATEGORY", categoryId);
                    startActivity(intent);
                }
            });
        }

        tableOfMeasuresView = (TextView) findViewById(R.id.table_of_measures);
        foodList = (ListView) findViewById(R.id.food_list);

        kcalTextView = (TextView) findViewById(R.id.kkcal_value);
        proteinsTextView = (TextView) findViewById(R.id.proteins_value);
        fatsTextView = (TextView) findViewById(R.id.fats_value);
        carbohydrTextView = (TextView) findViewById(R.id.carbohydr_value);

        eatNowButton = (Button) findViewById(R.id.eat_now_button);

        adapter = new ProductAdapter(this);
        foodList.setAdapter(adapter);
        foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap opens the gram picker for that row's product; the picker writes the
                // chosen amount back onto the same object.
                showCheckWeightDialog(adapter.getItem(position));
            }
        });

        tableOfMeasuresView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodCategoryActivity.this, ProductMeasurementsActivity.class);
                intent.putExtra(CATEGORY_ID, categoryId);
                startActivity(intent);
            }
        });

        eatNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only products with an amount above zero become foods, and custom products are
                // sent with the type "food_custom" instead of "food".
                ArrayList<IDFood> foods = new ArrayList<IDFood>();

                for (IDProduct product : products) {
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

                try {
                    // The spinner is shown before sending and is dismissed in both request
                    // callbacks. A JSONException while building the request is rethrown as an
                    // IllegalArgumentException.
                    spinnerDialog = SpinnerDialog.show(FoodCategoryActivity.this);

                    IDEatRequest request = new IDEatRequest(foods, date, FoodCategoryActivity.this);
                    request.sendRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("Create Eat Request Exception");
                }
                // The local insert runs straight after sending, without waiting for the response,
                // so it happens whatever the server answers.
                SqlAdapter dbHelper = new SqlAdapter(FoodCategoryActivity.this);
                if (date == null) {
                    dbHelper.insertFoods(foods, DateTime.now());
                } else {
                    dbHelper.insertFoods(foods, date);
                }
                dbHelper.Close();

            }

        });

        fillAdapterWithData();
        populatePiesWithData();
    }

    /**
     * The row position comes from the tag set in getView. The product and its own category are
     * passed so AddProductActivity can edit it.
     */
    View.OnClickListener editButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            IDProduct product = products.get(position);

            Intent intent = new Intent(FoodCategoryActivity.this, AddProductActivity.class);
            intent.putExtra("PRODUCT", product);
            intent.putExtra("PRODUCT_CATEGORY", product.CategoryId);
            startActivity(intent);
        }
    };

    /**
     * The toggle updates the star icon, the database and the in-memory flag together, so a later
     * redraw from getView shows the same state.
     */
    View.OnClickListener favoriteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            IDProduct product = products.get(position);

            if (product.isFavorite) {
                ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.zirka_unactive));
                SqlAdapter adapter = new SqlAdapter(FoodCategoryActivity.this);
                adapter.removeFromFavoriteProduct(product);
                product.isFavorite = false;
                adapter.Close();
            } else {
                ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.zirka_active));
                SqlAdapter adapter = new SqlAdapter(FoodCategoryActivity.this);
                adapter.addToFavoriteProduct(product);
                product.isFavorite = true;
                adapter.Close();
            }
        }
    };

    /**
     * Empties the adapter first so a reload does not duplicate rows. A categoryId of -1 loads the
     * favourite products, and any other value loads that category.
     */
    private void fillAdapterWithData() {
        adapter.clear();
        SqlAdapter db = new SqlAdapter(this);
        if (categoryId != -1) {
            products = db.Products(categoryId);
        } else {
            products = db.favoriteProducts();
        }
        db.Close();
        for (IDProduct product : products) {
            adapter.add(product);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload on return so products added or edited in AddProductActivity appear; the amounts
        // start again from the stored ones, so the totals and pies follow.
        fillAdapterWithData();
        updateTotalFoodMeasurements();
        populatePiesWithData();
    }

    /**
     * Each product's nutrient values are scaled by quantity / Weight. For example, 250 kcal for a
     * Weight of 100 at a quantity of 30 gives a coef of 0.3 and adds 75 kcal. The shown values
     * drop their fractions through intValue.
     */
    protected void updateTotalFoodMeasurements() {
        calories = 0f;
        proteins = 0f;
        fats = 0f;
        carbohydrates = 0f;
        // Sums the picked grams so eat now is enabled only when at least one product has an
        // amount.
        Integer totalWeight = 0;

        for (IDProduct product : products) {
            Float coef = (float) product.quantity / product.Weight;
            calories += product.Energy.Calories * coef;
            proteins += product.Energy.Proteins * coef;
            fats += product.Energy.Fats * coef;
            carbohydrates += product.Energy.Carbohydrates * coef;

            totalWeight += product.quantity;
        }

        proteinsTextView.setText("" + proteins.intValue());
        kcalTextView.setText("" + calories.intValue());
        carbohydrTextView.setText("" + carbohydrates.intValue());
        fatsTextView.setText("" + fats.intValue());

        eatNowButton.setEnabled(totalWeight > 0);

    }

    /**
     * Step between the entries of the gram picker.
     */
    private static final int WEIGHT_OFFSET = 10;

    private final void showCheckWeightDialog(final IDProduct product) {

        // 100 entries from 0 to 990 grams.
        final String[] fileList = new String[100];
        for (int i = 0; i < fileList.length; i++) {
            fileList[i] = i * WEIGHT_OFFSET + " " + getString(R.string.gr_) + ".";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_quantity));
        // The preselected entry is the current amount divided by 10 with integer division, so 45 g
        // preselects index 4 (40 g).
        builder.setSingleChoiceItems(fileList, product.quantity / WEIGHT_OFFSET, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Index 7 becomes 70 g. The totals are recomputed before the pies because the pies
                // read them, and the rows are redrawn to show the new grams and colour.
                product.quantity = whichButton * WEIGHT_OFFSET;
                updateTotalFoodMeasurements();
                populatePiesWithData();
                adapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }

    @Override
    public void requestFinishedWithResponse(final IDRequest request, final IDResponse response) {
        // This callback and the error callback do the same thing. Without a date the plate screen
        // opens; with one the diary day opens, clearing the screens above it.
        spinnerDialog.dismiss();
        if (date == null) {
            startActivity(new Intent(this, FoodsOnThePlateActivity.class));
        } else {
            Intent i = new Intent(this, DiaryDayActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void requestFinishedWithError(final IDRequest request, final IDError error) {
        spinnerDialog.dismiss();
        if (date == null) {
            startActivity(new Intent(this, FoodsOnThePlateActivity.class));
        } else {
            Intent i = new Intent(this, DiaryDayActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    private void populatePiesWithData() {
        // Starts from what the day already holds and adds the picked totals, so the pie shows the
        // day as it would be after eating.
        Float nowCalories = dayInfo.stats.Calories.floatValue();
        Float nowProteins = dayInfo.stats.Proteins.floatValue();
        Float nowFats = dayInfo.stats.Fats.floatValue();
        Float nowCarbohydrates = dayInfo.stats.Carbohydrates.floatValue();
        int color[] = {YELLOW_COLOR, YELLOW_COLOR, YELLOW_COLOR, YELLOW_COLOR};
        nowCalories += calories;
        nowFats += fats;
        nowProteins += proteins;
        nowCarbohydrates += carbohydrates;

        Float normCalories = dayInfo.norm.Energy.Calories;
        Float normProteins = dayInfo.norm.Energy.Proteins;
        Float normFats = dayInfo.norm.Energy.Fats;
        Float normCarbohydrates = dayInfo.norm.Energy.Carbohydrates;

        LinearLayout linearCal = (LinearLayout) findViewById(R.id.on_plate_pie);

        // The same texts are set as in updateTotalFoodMeasurements; only their colours are chosen
        // further down.
        proteinsTextView.setText("" + proteins.intValue());
        kcalTextView.setText("" + calories.intValue());
        carbohydrTextView.setText("" + carbohydrates.intValue());
        fatsTextView.setText("" + fats.intValue());

        // Pairs what would be eaten with what would remain of the norm. With a norm of 2000 and
        // 500 eaten, {500, 1500} becomes a slice of 500 / 2000 × 90 = 22.5.
        float[] caloriesPair = {nowCalories, normCalories - nowCalories};
        float[] kcalData = new float[2];
        // Over the norm the remainder is negative, so the slice is fixed at the full 90 and marked
        // red.
        if (normCalories - nowCalories < 0) {
            kcalData[0] = 90;
            color[3] = RED_COLOR;
            kcalTextView.setTextColor(RED_COLOR);
        } else {
            kcalData = calculateData(caloriesPair);
            kcalTextView.setTextColor(YELLOW_COLOR);
        }
        float[] proteinsPair = {nowProteins, normProteins - nowProteins};
        float[] proteinData = new float[2];
        if (normProteins - nowProteins < 0) {
            proteinData[0] = 90;
            color[2] = RED_COLOR;
            proteinsTextView.setTextColor(RED_COLOR);
        } else {
            proteinData = calculateData(proteinsPair);
            proteinsTextView.setTextColor(YELLOW_COLOR);
        }
        float[] fatsPair = {nowFats, normFats - nowFats};
        float[] fatData = new float[2];
        if (normFats - nowFats < 0) {
            fatData[0] = 90;
            color[0] = RED_COLOR;
            fatsTextView.setTextColor(RED_COLOR);
        } else {
            fatData = calculateData(fatsPair);
            fatsTextView.setTextColor(YELLOW_COLOR);
        }
        float[] carbohydratesPair = {nowCarbohydrates, normCarbohydrates - nowCarbohydrates};
        float[] carbohydrateData = new float[2];
        if (normCarbohydrates - nowCarbohydrates < 0) {
            carbohydrateData[0] = 90;
            color[1] = RED_COLOR;
            carbohydrTextView.setTextColor(RED_COLOR);
        } else {
            carbohydrateData = calculateData(carbohydratesPair);
            carbohydrTextView.setTextColor(YELLOW_COLOR);
        }

        // Order is fats, carbohydrates, proteins, calories, matching the color indexes 0 to 3 set
        // above; the two arrays must stay in the same order.
        float[] values = {fatData[0], carbohydrateData[0], proteinData[0], kcalData[0]};

        // The old chart is removed first so each redraw leaves a single pie in the layout.
        linearCal.removeAllViews();
        linearCal.addView(new PieChart(this, values, color, false));
    }

    /**
     * Scales the values in place so they sum to 90 and returns the same array; the caller's pair
     * is changed too.
     */
    private float[] calculateData(float[] data) {
        float sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = (data[i] / sum) * 90;
        }
        return data;
    }

    /**
     * Rows use list_item_product_portion, with product_name as the text field the base adapter
     * fills. getView adds the grams and the buttons.
     */
    private class ProductAdapter extends ArrayAdapter<IDProduct> {
        private ProductAdapter(Context context) {
            super(context, R.layout.list_item_product_portion, R.id.product_name);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            IDProduct product = getItem(position);
            TextView productQuantity = (TextView) view.findViewById(R.id.product_quantity);
            ImageButton favoriteButton = (ImageButton) view.findViewById(R.id.favoriteButton);
            // Tags are set on every bind because recycled row views carry the tag of the row they
            // showed before.
            favoriteButton.setTag(position);
            favoriteButton.setOnClickListener(favoriteButtonClickListener);
            // Non-focusable buttons let a tap elsewhere in the row still reach the list's item
            // click listener.
            favoriteButton.setFocusable(false);
            if (product.isFavorite) {
                favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.zirka_active));
            } else {
                favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.zirka_unactive));
            }
            ImageButton editButton = (ImageButton) view.findViewById(R.id.editButton);
            editButton.setOnClickListener(editButtonClickListener);
            editButton.setFocusable(false);
            editButton.setTag(position);
            // Only custom products can be edited, so other rows hide the edit button.
            if (product.isCustom) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }
            productQuantity.setText(product.quantity + " " + getContext().getString(R.string.gr_));
            TextView foodTitleTextView = (TextView) view.findViewById(R.id.product_name);
            foodTitleTextView.setText(product.Title);
            // Blue marks a product with an amount picked, gray one still at zero grams.
            if (product.quantity > 0) {
                productQuantity.setTextColor(Color.parseColor("#35a3ef"));
            } else {
                productQuantity.setTextColor(Color.GRAY);
            }
            return view;
        }
    }
}
