/*
 * Shows what was eaten today: total calories, proteins, fats and carbohydrates, a four-slice pie
 * against the day's norms, and a row for each eaten item. onCreate reads today's IDDayInfo from
 * SqlAdapter into a field, then updateFoodPlate fills the list header and chart and fillAdapter
 * adds the rows. updateFoodPlate writes into TextViews found inside the inflated header, so those
 * lookups must come first. Each row's figures are worked out by the adapter from the eaten amount
 * and the item's energy values.
 */
package com.welleno.idiet.activities.food;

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

public class FoodSummaryActivity extends FlurrySessionActivity {
    /**
     * Red marks a nutrient whose eaten total is above the day's norm; yellow marks one within it.
     */
    public static final int RED_COLOR = Color.parseColor("#f15844");
    public static final int YELLOW_COLOR = Color.parseColor("#fdb50d");
    private ListView productsList;
    private ProductDataAdapter adapter;
    private IDDayInfo dayInfo;
    private TextView kcalTextView;
    private TextView proteinsTextView;
    private TextView fatsTextView;
    private TextView carbohydrTextView;

    /**
     * Opens FoodsActivity so more food can be chosen.
     */
    View.OnClickListener eatSomeMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        startActivity(new Intent(FoodSummaryActivity.this,FoodsActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_summary);


        ((TextView)findViewById(R.id.top_panel_title)).setText(R.string.foods_from_upper);
        ((Button)findViewById(R.id.leftButton)).setVisibility(View.INVISIBLE);


        Button rightButton = ((Button)findViewById(R.id.rightButton));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FoodSummaryActivity.this,MeTodayActivity.class);
                // With CLEAR_TOP, an existing MeTodayActivity in the task is brought forward and
                // the activities above it are finished, rather than another copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        TextView dateTextView = (TextView)findViewById(R.id.date_label);
        // Full weekday name, day number and full month name, in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM");
        dateTextView.setText(dateFormat.format(new Date()));

        findViewById(R.id.bottom_button_bar).getBackground().setAlpha(200);
        findViewById(R.id.bottom_button_border).getBackground().setAlpha(200);

        Button eatSomeMoreButton = (Button)findViewById(R.id.eat_some_more_button);
        eatSomeMoreButton.setOnClickListener(eatSomeMoreListener);

        productsList = (ListView) findViewById(R.id.avail_product_list);
        View header = getHeaderView();
        // The header and footer are not selectable. They are added before setAdapter, which older
        // Android versions require.
        productsList.addHeaderView(header,null,false);
        productsList.addFooterView(getFooterView(),null,false);
        adapter = new ProductDataAdapter(this);
        productsList.setAdapter(adapter);

        // These TextViews live in the list header, so they are looked up there rather than in the
        // activity layout.
        kcalTextView = (TextView)header.findViewById(R.id.kkcal_value);
        proteinsTextView = (TextView)header.findViewById(R.id.proteins_value);
        fatsTextView = (TextView)header.findViewById(R.id.fats_value);
        carbohydrTextView = (TextView)header.findViewById(R.id.carbohydr_value);

        SqlAdapter sqlAdapter = new SqlAdapter(this);
        // The database adapter is closed right after this read. dayInfo is kept as a field for the
        // two methods below.
        dayInfo = sqlAdapter.DayInfo(DateTime.now());
        sqlAdapter.Close();

        // Needs dayInfo with stats and norm set. fillAdapter, by contrast, returns early when
        // dayInfo or its food list is null.
        updateFoodPlate();

        fillAdapter();

    }


    private void fillAdapter() {
        if (dayInfo == null || dayInfo.foods == null) {
            return;
        }

        for (int i = 0; i < dayInfo.foods.size(); ++i) {
            IDFood food = dayInfo.foods.get(i);
            // Keeps recipes, and products whose category type equals "food" in any case. Products
            // with another type or no category are left out of the list, though the totals above
            // still come from dayInfo.stats.
            if (food.Recipe != null || (food.Product != null && food.Product.Category != null && food.Product.Category.Type != null && food.Product.Category.Type.equalsIgnoreCase("food"))) {
                adapter.add(dayInfo.foods.get(i));
            }
        }

        adapter.notifyDataSetChanged();
    }
    private View getFooterView(){
        // The list is passed so the view gets list layout params. attachToRoot is false because
        // ListView attaches header and footer itself.
        return getLayoutInflater().inflate(R.layout.footer_on_the_plate, productsList, false);
    }

    private View getHeaderView(){
        return getLayoutInflater().inflate(R.layout.header_on_the_plate,productsList,false);
    }

    private void updateFoodPlate() {

        float kcalVal = dayInfo.stats.Calories;
        float proteinsVal = dayInfo.stats.Proteins;
        float fatsVal = dayInfo.stats.Fats;
        float carbohydrVal = dayInfo.stats.Carbohydrates;

        // The int cast truncates, so 99.8 g shows as 99.
        proteinsTextView.setText(String.valueOf((int)proteinsVal));
        kcalTextView.setText(String.valueOf((int)kcalVal));
        carbohydrTextView.setText(String.valueOf((int)carbohydrVal));
        fatsTextView.setText(String.valueOf((int)fatsVal));

        // Slot order is fats, carbohydrates, proteins, calories, matching the values array passed
        // to the chart.
        int[] colors = new int[] {YELLOW_COLOR,YELLOW_COLOR,YELLOW_COLOR,YELLOW_COLOR};


        LinearLayout linearCal = (LinearLayout) findViewById(R.id.on_plate_pie);
        float[] caloriesData = new float[]{kcalVal,
                dayInfo.norm.Energy.Calories - kcalVal};
        float[] caloriesResult = new float[2];
        // Above the norm, the slice gets the full 90 and turns red. Otherwise eaten and remaining
        // are scaled together. With a norm of 2000 and 500 kcal eaten, {500, 1500} sums to 2000,
        // so the slice is 500 / 2000 * 90 = 22.5. At exactly the norm the remainder is 0 and the
        // slice is 90.
        if (dayInfo.norm.Energy.Calories - kcalVal < 0) {
            caloriesResult[0] = 90;
            colors[3] = RED_COLOR;
            kcalTextView.setTextColor(RED_COLOR);
        } else {
            caloriesResult = calculateData(caloriesData);
            kcalTextView.setTextColor(YELLOW_COLOR);
        }

        float[] proteinsData = new float[2];
        proteinsData[0] = proteinsVal;
        proteinsData[1] = dayInfo.norm.Energy.Proteins - proteinsVal;
        float[] proteinsResult = new float[2];
        // Same rule for proteins, using colour slot 2.
        if (dayInfo.norm.Energy.Proteins - proteinsVal < 0) {
            proteinsResult[0] = 90;
            colors[2] = RED_COLOR;
            proteinsTextView.setTextColor(RED_COLOR);
        } else {
            proteinsResult = calculateData(proteinsData);
            proteinsTextView.setTextColor(YELLOW_COLOR);
        }

        float[] fatsData = new float[]{fatsVal,
                dayInfo.norm.Energy.Fats - fatsVal};
        float[] fatsResult = new float[2];
        // Same rule for fats, using colour slot 0.
        if (dayInfo.norm.Energy.Fats - fatsVal < 0) {
            fatsResult[0] = 90;
            colors[0] = RED_COLOR;
            fatsTextView.setTextColor(RED_COLOR);
        } else {
            fatsResult = calculateData(fatsData);
            fatsTextView.setTextColor(YELLOW_COLOR);
        }

        float[] carbohydratesData = new float[]{carbohydrVal,
                dayInfo.norm.Energy.Carbohydrates - carbohydrVal};
        float[] carbohydratesResult = new float[2];
        // Same rule for carbohydrates, using colour slot 1.
        if (dayInfo.norm.Energy.Carbohydrates - carbohydrVal < 0) {
            carbohydratesResult[0] = 90;
            colors[1] = RED_COLOR;
            carbohydrTextView.setTextColor(RED_COLOR);
        } else {
            carbohydratesResult = calculateData(carbohydratesData);
            carbohydrTextView.setTextColor(YELLOW_COLOR);
        }


        // Only the eaten share of each pair is charted, so there are four values, each at most 90.
        float[] values = new float[]{fatsResult[0], carbohydratesResult[0], proteinsResult[0], caloriesResult[0]};
        // Clearing first means a repeated call replaces the chart instead of stacking another.
        linearCal.removeAllViews();
        linearCal.addView(new PieChart(this,values,colors, false));
    }

    // Scales the values so that together they span 90 units of the pie
    private float[] calculateData(float[] data){
        // The input array is overwritten in place and returned. A zero sum gives float division by
        // zero, which yields NaN or infinity and throws nothing.
        float amount = 0;
        for (int i = 0; i < data.length; i ++) {
            amount += data[i];
        }
        for (int i = 0; i < data.length; i ++) {
            data[i] = (data[i] / amount) * 90;
        }
        return data;
    }
    /**
     * ArrayAdapter writes each item's toString into product_name; getView then overwrites that and
     * fills the other columns.
     */
    private static class ProductDataAdapter extends ArrayAdapter<IDFood> {
        private ProductDataAdapter(Context context) {
            super(context, R.layout.list_item_avail_product, R.id.product_name);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass reuses convertView when given one, so every field is set again for
            // each position.
            View vi = super.getView(position, convertView, parent);
            IDFood product = getItem(position);
            Float kCal = Float.valueOf(0);
            Float proteins = Float.valueOf(0);
            Float fats = Float.valueOf(0);
            Float carbohydr = Float.valueOf(0);
            String name = null;
            // Items without a Product are treated as recipes. fillAdapter only adds items that
            // have a Recipe or a Product.
            if(product.Product != null) {
                // Amount is cast to float before dividing, so this is not integer division. A
                // weight of 100 and an amount of 150 give 1.5, so 200 kcal becomes 300.
                Float amount = (float)product.Amount.intValue()/product.Product.Weight.intValue();
                kCal = kCal + product.Product.Energy.Calories * amount;
                proteins = proteins + product.Product.Energy.Proteins * amount;
                fats = fats + product.Product.Energy.Fats * amount;
                carbohydr = carbohydr + product.Product.Energy.Carbohydrates * amount;
                name = product.Product.Title;
            } else {
                // Recipe energy values are given per 200 units of amount
                Float amount = product.Amount.intValue() / 200.0f;
                kCal = kCal + product.Recipe.Energy.Calories * amount;
                proteins = proteins + product.Recipe.Energy.Proteins * amount;
                fats = fats + product.Recipe.Energy.Fats * amount;
                carbohydr = carbohydr + product.Recipe.Energy.Carbohydrates * amount;
                name = product.Recipe.Title;
            }

            ((TextView) vi.findViewById(R.id.product_calrboh)).setText("" + carbohydr.intValue());
            ((TextView) vi.findViewById(R.id.product_fats)).setText("" + fats.intValue());
            ((TextView) vi.findViewById(R.id.product_kcal)).setText("" + kCal.intValue());
            ((TextView) vi.findViewById(R.id.product_proteins)).setText("" + proteins.intValue());
            ((TextView) vi.findViewById(R.id.product_weight)).setText("" + product.Amount.intValue());
            ((TextView) vi.findViewById(R.id.product_name)).setText("" + name);
            // intValue truncates, so 22.9 g of fat shows as 22.
            return vi;
        }
    }
}
