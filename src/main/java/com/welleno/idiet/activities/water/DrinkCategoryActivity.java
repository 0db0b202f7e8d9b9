/*
 * Lists the drinks of one category, or the favourite drinks when the category id is -1, and lets
 * the user pick a quantity for each drink in 10 g steps. After each pick, updateSelectedProducts
 * recomputes the selection's nutrients and water, and then updateFoodPlate and updateWaterPlate
 * draw them on top of the day's stats, which are loaded once in onCreate. The drink-now button
 * sends the picked quantities to the server as an eat request and also stores them in the local
 * database. When the server answers, with a result or an error, the screen moves on to the water
 * plate, or to the diary day when a date was passed in.
 */
package com.welleno.idiet.activities.water;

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

public class DrinkCategoryActivity extends FlurrySessionActivity implements IDResponseListener {

    /**
     * Intent extra keys read in onCreate: the category id selects which drinks are listed, and the
     * title is shown in the top panel.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_TITLE = "CATEGORY_TITLE";


    public static final int RED_COLOR = Color.parseColor("#e04a3d");
    public static final int YELLOW_COLOR = Color.parseColor("#fdb50d");
    public static final int BLUE_COLOR = Color.parseColor("#0191f1");
    /**
     * Grams between two entries of the quantity dialog; it is also the divisor that turns a stored
     * quantity back into a dialog index.
     */
    private static final int WEIGHT_OFFSET = 10;

    private TextView kcalTextView, proteinsTextView, carbohydrTextView, fatsTextView, waterUsed, waterUsedTitle, waterBalanceTitle, waterBalance;
    private View drinkNowButton;

    private ListView drinksList;
    private ProductAdapter adapter;

    private IDDayInfo dayInfo;
    private ArrayList<IDProduct> products;

    /**
     * Totals for the current selection only, rebuilt from zero by updateSelectedProducts and added
     * to the day's stats in updateFoodPlate.
     */
    private Float calories = 0f, proteins = 0f, fats = 0f, carbohydrates = 0f;

    private SpinnerDialog spinnerDialog;
    /**
     * Water gained and lost through the current selection, scaled the same way as the nutrients.
     */
    private Float waterPlus = 0f;
    private Float waterMinus= 0f;
    /**
     * Taken from the CATEGORY_ID extra, 0 when it is absent. -1 lists the favourites, and only
     * values above 0 show the add-product button.
     */
    private Integer categoryId;
    /**
     * Taken from the DATE_OF_DAY extra. null means today: the stats are read for now, and after
     * sending the screen opens the water plate instead of the diary day.
     */
    private DateTime date;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        date = (DateTime) getIntent().getSerializableExtra("DATE_OF_DAY");

        waterBalanceTitle = (TextView) findViewById(R.id.water_balance_string);
        waterBalance = (TextView) findViewById(R.id.water_balance_number);
        waterBalance.setTextColor(RED_COLOR);

        waterUsedTitle = (TextView)  findViewById(R.id.water_used_string);
        waterUsed = (TextView)  findViewById(R.id.water_used_number);

        findViewById(R.id.leftButton).setVisibility(View.GONE);
        findViewById(R.id.stb_logo).setVisibility(View.INVISIBLE);

        Button rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DrinkCategoryActivity.this, MeTodayActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Get information about the day's food stats
        SqlAdapter sqlAdapter = new SqlAdapter(this);
        // dayInfo is read only here and is not reloaded in onResume, so the plates compare the
        // selection against the stats as they were when the screen opened.
        if(date == null){
            dayInfo = sqlAdapter.DayInfo(DateTime.now());
        }else{
            dayInfo = sqlAdapter.DayInfo(date);
        }
        sqlAdapter.Close();

        // Category id, display selected products
        categoryId = getIntent().getIntExtra(DrinkCategoryActivity.CATEGORY_ID, 0);
        final String title = getIntent().getStringExtra(DrinkCategoryActivity.CATEGORY_TITLE);

        // Top panel
        final TextView titleTextView = (TextView)findViewById(R.id.top_panel_title);
        titleTextView.setText(title);

        // Setup Drinks lists
        setupDrinksList();

        // UI components
        kcalTextView = (TextView)findViewById(R.id.kkcal_value);
        proteinsTextView = (TextView)findViewById(R.id.proteins_value);
        fatsTextView = (TextView)findViewById(R.id.fats_value);
        carbohydrTextView = (TextView)findViewById(R.id.carbohydr_value);
        // The button must be found before the first updateSelectedProducts call in onResume, which
        // enables or disables it.
        drinkNowButton = findViewById(R.id.drink_now_button);
        setupDrinkNowButton();

        // Fill initial data
        fillAdapterWithData();

        // Update Plates
        updateFoodPlate();
        // During onCreate the selection totals are still zero, so both plates show only the day's
        // stored stats.
        updateWaterPlate();

        // The add-product entry appears only for a real category. The favourites list (-1) and a
        // missing id (0) don't show it.
        if (categoryId > 0) {
            findViewById(R.id.leftButton).setVisibility(View.GONE);
            findViewById(R.id.stb_logo).setVisibility(View.GONE);

            View addProduct = findViewById(R.id.add_product);
            addProduct.setVisibility(View.VISIBLE);

            addProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DrinkCategoryActivity.this, AddDrinkActivity.class);
                    // The current category id goes under PRODUCT_CATEGORY so the editor opens with
                    // this category.
                    intent.putExtra("PRODUCT_CATEGORY", categoryId);
                    startActivity(intent);
                }
            });
        }

    }
    @Override
    public void onResume(){
        super.onResume();

        // Reloads after returning from AddDrinkActivity so new or edited drinks appear; this also
        // discards any quantities picked before leaving, so the totals and plates follow.
        fillAdapterWithData();
        updateSelectedProducts();
        updateFoodPlate();
        updateWaterPlate();
    }


    /**
     * The balance is the day's water plus minus water minus plus the selection's plus minus minus.
     * Each part is truncated to an int on its own before the sum.
     */
    private void updateWaterPlate() {

        LinearLayout water = (LinearLayout) findViewById(R.id.water);

        // colors draws the reached part blue with a white remainder. blueColors draws white for
        // what is left and red for the deficit.
        int colors[] = {BLUE_COLOR, WaterBalanceActivity.WHITE_COLOR};
        int blueColors[] = {WaterBalanceActivity.WHITE_COLOR, RED_COLOR};

        int norm = dayInfo.norm.Water;
        int water_balance = dayInfo.stats.WaterAmountPlus.intValue() - dayInfo.stats.WaterAmountMinus.intValue()
                + waterPlus.intValue() - waterMinus.intValue();

        // The percentages and litres cover the selection only. With a norm of 2000 and waterPlus
        // 500, the title reads "+ 25 %" and the value reads "0.50". A norm of 0 gives a float
        // division by zero.
        waterUsedTitle.setText(String.format("+ %.0f %s",(waterPlus / dayInfo.norm.Water * 100), "%"));
        waterUsed.setText(String.format("%.2f %s.", (waterPlus / 1000), getResources().getString((R.string.l))));


        waterBalanceTitle.setText(String.format("- %.0f %s",(waterMinus / dayInfo.norm.Water * 100), "%"));
        waterBalance.setText(String.format("%.2f %s.", (waterMinus / 1000), getResources().getString((R.string.l))));

        water.removeAllViews();

        // For a deficit the slices are what is left of the norm and the deficit. With a norm of
        // 2000 and a balance of -500 they are 1500 and 500, which become 270 and 90 degrees.
        if(water_balance < 0){
            float[] arrayLeft = new float[]{norm + water_balance, -water_balance};
            float[] calculatedArrayLeft = calculateWaterData(arrayLeft);
            water.addView(new PieChart(this, calculatedArrayLeft, blueColors, true));

        }else{
            // If the balance exceeds the norm, nothing is left of it and the achieved part fills the pie.
            float[] arrayRight = new float[]{water_balance, Math.max(0, norm - water_balance)};
            // With a norm of 2000 and a balance of 1300 the slices are 1300 and 700, which become
            // 234 and 126 degrees.
            float[] calculatedArrayRight = calculateWaterData(arrayRight);
            water.addView(new PieChart(this, calculatedArrayRight, colors, true));
        }
    }


    /**
     * Scales the array in place so that it sums to 360 degrees and returns the same array. If all
     * values are zero, the sum is zero and every entry becomes NaN.
     */
    private float[] calculateWaterData(float[] arrayRight) {

        float sum = 0;

        for (int i = 0; i < arrayRight.length; i++) {
            sum += arrayRight[i];
        }
        for (int i = 0; i < arrayRight.length; i++) {
            arrayRight[i] = (360 * (arrayRight[i] / sum));
        }

        return arrayRight;
    }

    /**
     * The adapter holds the same IDProduct objects as products. A quantity set through the dialog
     * on a tapped row is therefore seen by updateSelectedProducts, which walks products.
     */
    private void setupDrinksList() {
        drinksList = (ListView)findViewById(R.id.food_list);
        adapter = new ProductAdapter(this);
        drinksList.setAdapter(adapter);

        drinksList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                showCheckWeightDialog(adapter.getItem(position));
            }
        });

    }

    /**
     * Replaces products with freshly read objects and refills the adapter from that list in the
     * same order. Row positions can then index products directly, which the edit and favourite
     * listeners rely on. Any id other than -1, 0 included, is read as a category.
     */
    private void fillAdapterWithData() {
        adapter.clear();
        SqlAdapter sqlAdapter = new SqlAdapter(this);

        if(categoryId != -1){
            products = sqlAdapter.Products(categoryId);
        }else{
            products = sqlAdapter.favoriteDrinks();
        }

        sqlAdapter.Close();

        for (IDProduct product : products) {
            adapter.add(product);
        }
        adapter.notifyDataSetChanged();
    }

    private final void showCheckWeightDialog(final IDProduct product) {
        // There are 100 entries from 0 to 990 g in 10 g steps, and the current quantity picks the
        // preselected entry: 250 g selects index 25.
        String[] weightItems = new String[100];

        for (int i = 0; i < weightItems.length; i++) {
            weightItems[i] = i * WEIGHT_OFFSET + " " + getString(R.string.gr_) + ".";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.check_quantity));

        builder.setSingleChoiceItems(weightItems, product.quantity / WEIGHT_OFFSET, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                // Index 25 stores 250 g. The totals are recomputed before the plates are redrawn,
                // because both plates read them, and the list is refreshed so the row shows its
                // new quantity and colour.
                product.quantity = (whichButton) * WEIGHT_OFFSET;

                updateSelectedProducts();
                updateFoodPlate();
                updateWaterPlate();
                adapter.notifyDataSetChanged();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The four text views show the selection's values alone, while the pie uses the day's stats
     * plus the selection. Adding to a boxed Float makes a new object, so dayInfo.stats stays
     * unchanged between calls.
     */
    private void updateFoodPlate() {

        Float _currentCalories = dayInfo.stats.Calories;
        Float _currentProteins = dayInfo.stats.Proteins;
        Float _currentFats = dayInfo.stats.Fats;
        Float _currentCarbohydrates = dayInfo.stats.Carbohydrates;

        // The slots match allValues: 0 fats, 1 carbohydrates, 2 proteins, 3 calories. colors is
        // local, so each call starts again from all yellow.
        int colors[] = { YELLOW_COLOR, YELLOW_COLOR, YELLOW_COLOR, YELLOW_COLOR };

        _currentCalories += calories;
        _currentFats += fats;
        _currentProteins += proteins;
        _currentCarbohydrates += carbohydrates;

        LinearLayout linearCal = (LinearLayout) findViewById(R.id.on_plate_pie);
        proteinsTextView.setText(proteins.intValue() + "");
        kcalTextView.setText(calories.intValue() + "");
        carbohydrTextView.setText(carbohydrates.intValue() + "");
        fatsTextView.setText(fats.intValue() + "");

        /* Calculate Root values for displaying according the pie parts */
        float[] arrayCal = { _currentCalories, (dayInfo.norm.Energy.Calories - _currentCalories) };
        float[] calculatedArrayCal = new float[2];
        // Once a total passes its norm, its sector is drawn as a full 90 degrees in red. Otherwise
        // it shows the consumed share, for example 500 of 2000 kcal gives 22.5 degrees.
        if ((dayInfo.norm.Energy.Calories - _currentCalories) < 0) {
            calculatedArrayCal[0] = 90;
            colors[3] = RED_COLOR;
            this.kcalTextView.setTextColor(RED_COLOR);
        } else {
            calculatedArrayCal = calculateFoodData(arrayCal);
            this.kcalTextView.setTextColor(YELLOW_COLOR);
        }

        float[] arrayProt = new float[2];
        arrayProt[0] = _currentProteins;
        arrayProt[1] = dayInfo.norm.Energy.Proteins - _currentProteins;

        float[] calculatedArrayProt = new float[2];
        if ((dayInfo.norm.Energy.Proteins - _currentProteins) < 0) {
            calculatedArrayProt[0] = 90;
            colors[2] = RED_COLOR;
            this.proteinsTextView.setTextColor(RED_COLOR);
        } else {
            calculatedArrayProt = calculateFoodData(arrayProt);
            this.proteinsTextView.setTextColor(YELLOW_COLOR);
        }

        float[] arrayFats = { _currentFats, (dayInfo.norm.Energy.Fats - _currentFats) };
        float[] calculatedArrayFats = new float[2];
        if ((dayInfo.norm.Energy.Fats - _currentFats) < 0) {
            calculatedArrayFats[0] = 90;
            colors[0] = RED_COLOR;
            this.fatsTextView.setTextColor(RED_COLOR);
        } else {
            calculatedArrayFats = calculateFoodData(arrayFats);
            this.fatsTextView.setTextColor(YELLOW_COLOR);
        }

        float[] arrayCarbohydr = { _currentCarbohydrates, (dayInfo.norm.Energy.Carbohydrates - _currentCarbohydrates) };
        float[] calculatedArrayCarbohydr = new float[2];
        if ((dayInfo.norm.Energy.Carbohydrates - _currentCarbohydrates) < 0) {
            calculatedArrayCarbohydr[0] = 90;
            colors[1] = RED_COLOR;
            this.carbohydrTextView.setTextColor(RED_COLOR);
        } else {
            calculatedArrayCarbohydr = calculateFoodData(arrayCarbohydr);
            this.carbohydrTextView.setTextColor(YELLOW_COLOR);
        }

        // Only the consumed angle of each nutrient is passed; the remainder share computed
        // alongside it is not used.
        float[] allValues = { calculatedArrayFats[0], calculatedArrayCarbohydr[0], calculatedArrayProt[0],
                calculatedArrayCal[0] };
        linearCal.removeAllViews();
        linearCal.addView(new PieChart(this, allValues, colors, false));
    }

    /**
     * Scales the array in place so that it sums to 90 degrees. Values 500 and 1500 become 22.5 and
     * 67.5, and values that sum to zero become NaN.
     */
    private float[] calculateFoodData(float[] array) {
        float sum = 0;
        // Loop through and calculate the sum of all array values
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }
        // Scale each value to its share of a 90 degree sector
        for (int i = 0; i < array.length; i++) {
            array[i] = (90 * (array[i] / sum));
        }

        return array;
    }

    private void setupDrinkNowButton() {

        drinkNowButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {

                // Only drinks with a quantity above 0 are sent. Custom drinks get the type
                // "drink_custom" and all others get "drink".
                ArrayList<IDFood> foods = new ArrayList<IDFood>();
                for(IDProduct product : products){
                    if(product.quantity > 0){
                        IDFood food = new IDFood();
                        food.Amount = product.quantity;
                        food.FoodId = product.Id;
                        if(product.isCustom){
                            food.Type = "drink_custom";
                        }else{
                            food.Type = "drink";
                        }
                        foods.add(food);
                    }
                }

                try {
                    // The spinner is shown before sending so that either response callback can
                    // dismiss it. A JSONException while building the request is turned into an
                    // unchecked IllegalArgumentException.
                    spinnerDialog = SpinnerDialog.show(DrinkCategoryActivity.this);

                    IDEatRequest request;
                    if(date == null){
                        request = new IDEatRequest(foods, date, DrinkCategoryActivity.this);
                    }else{
                        request = new IDEatRequest(foods, date, DrinkCategoryActivity.this);
                    }

                    request.sendRequest();

                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("Create Eat Request Exception");
                }

                // The same foods are written locally right after sending, without waiting for the
                // server, under the passed date or under now when there is none.
                SqlAdapter sqlAdapter = new SqlAdapter(DrinkCategoryActivity.this);
                if(date == null){
                    sqlAdapter.insertFoods(foods, DateTime.now());
                }else{
                    sqlAdapter.insertFoods(foods, date);
                }

                sqlAdapter.Close();

            }
        });
    }

    /**
     * Each drink counts by the ratio of its picked quantity to its reference Weight. With Weight
     * 100, 40 kcal and 250 g picked, the ratio is 2.5, giving 100 kcal. The float cast keeps
     * 250/100 from truncating to 2, and a Weight of 0 gives an infinite or NaN ratio.
     */
    protected void updateSelectedProducts() {
        Integer totalWeight = 0;

        calories = 0f; proteins = 0f; fats = 0f; carbohydrates = 0f;

        waterPlus = 0f;
        waterMinus = 0f;

        for (IDProduct product : products) {

            Float coefficient = (float)product.quantity / product.Weight;

            calories += product.Energy.Calories * coefficient;
            proteins += product.Energy.Proteins * coefficient;
            fats += product.Energy.Fats * coefficient;
            carbohydrates += product.Energy.Carbohydrates * coefficient;

            waterPlus += product.Energy.WaterAmountPlus * coefficient;
            waterMinus += product.Energy.WaterAmountMinus * coefficient;

            totalWeight += product.quantity;
        }

        // The button is enabled only while at least one drink has a quantity above 0.
        drinkNowButton.setEnabled((totalWeight > 0) ? true : false);
    }

    /**
     * Binds each row to an IDProduct: name, quantity in grams, favourite star, and an edit button
     * shown only for custom drinks. Both buttons carry the row position as their tag and are made
     * non-focusable, so a tap on the row itself still reaches the list's item listener.
     */
    private class ProductAdapter extends ArrayAdapter<IDProduct> {

        private ProductAdapter(Context context) {
            super(context, R.layout.list_item_product_portion, R.id.product_name);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            IDProduct product = getItem(position);
            TextView productQuantity = (TextView)view.findViewById(R.id.product_quantity);

            ImageButton favoriteButton = (ImageButton)view.findViewById(R.id.favoriteButton);
            favoriteButton.setTag(position);
            favoriteButton.setOnClickListener(favoriteButtonClickListener);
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

            if(product.isCustom ){

                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }

            productQuantity.setText(product.quantity + " " + getContext().getString(R.string.gr_));

            TextView foodTitleTextView = (TextView)view.findViewById(R.id.product_name);
            foodTitleTextView.setText(product.Title);

            if (product.quantity > 0) {
                // A picked quantity is shown in blue, a zero quantity in grey.
                productQuantity.setTextColor(Color.parseColor("#35a3ef"));
            }
            else {
                productQuantity.setTextColor(Color.GRAY);
            }

            return view;
        }

    }

    /**
     * Opens the drink editor with the tapped product and its own category. On return, onResume
     * reloads the list, so edits appear and picked quantities are cleared.
     */
    View.OnClickListener editButtonClickListener  = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            Integer position = (Integer) v.getTag();

            // Get selected product
            IDProduct product =  products.get(position);

            // Open screen with product for editing or view
            Intent i = new Intent(DrinkCategoryActivity.this, AddDrinkActivity.class);
            i.putExtra("PRODUCT", product);
            i.putExtra("PRODUCT_CATEGORY", product.CategoryId);

            startActivity(i);
        }
    };


    /**
     * Toggles the favourite flag in the database and on the product object, and swaps the star
     * image directly without refreshing the list. In the favourites list, an unstarred drink stays
     * visible until the next reload.
     */
    View.OnClickListener favoriteButtonClickListener  = new View.OnClickListener() {



        @Override
        public void onClick(View view) {
            Integer position = (Integer) view.getTag();

            // Get selected product
            IDProduct product =  products.get(position);
            if(product.isFavorite){
                ((ImageButton)view).setImageDrawable(getResources().getDrawable(R.drawable.zirka_unactive));

                SqlAdapter sqlAdapter = new SqlAdapter(DrinkCategoryActivity.this);
                sqlAdapter.removeFromFavoriteProduct(product);
                product.isFavorite = false;
                sqlAdapter.Close();
            }else{


                ((ImageButton)view).setImageDrawable(getResources().getDrawable(R.drawable.zirka_active));

                SqlAdapter sqlAdapter = new SqlAdapter(DrinkCategoryActivity.this);
                sqlAdapter.addToFavoriteProduct(product);
                product.isFavorite = true;
                sqlAdapter.Close();
            }


        }
    };

    /**
     * The spinner shown when sending is dismissed first. With no date the water plate opens;
     * otherwise the diary day is brought back with the activities above it cleared.
     */
    @Override
    public void requestFinishedWithResponse(final IDRequest request, final IDResponse response) {
        spinnerDialog.dismiss();
        if (date == null) {
            startActivity(new Intent(this, WaterOnThePlateActivity.class));
        }else{
            Intent i = new Intent(this, DiaryDayActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * An error takes the same path as a result; the foods were already stored locally when the
     * request was sent.
     */
    @Override
    public void requestFinishedWithError(final IDRequest request, final IDError error) {
        spinnerDialog.dismiss();
        if (date == null) {
            startActivity(new Intent(this, WaterOnThePlateActivity.class));
        }else{
            Intent i = new Intent(this, DiaryDayActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

}
