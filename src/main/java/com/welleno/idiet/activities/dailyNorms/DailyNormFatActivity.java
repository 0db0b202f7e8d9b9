/*
 * Shows the user's daily fat norm in kcal, two expandable text sections and a table of products
 * with their fat content and norm. The kcal figure comes from IDOperations. The table rows come
 * from a bundled JSON asset whose name is built from the device language and a kcal bracket, and
 * each entry is inflated as one row. The two text sections are joined from numbered string
 * resources and can be opened and closed by tapping their headers. Two buttons open the
 * food-on-the-plate screen and the food interchangeability screen.
 */
package com.welleno.idiet.activities.dailyNorms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.food.FoodsOnThePlateActivity;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDOperations;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyNormFatActivity extends FlurrySessionActivity {

    private TextView dayNormLabel;
    private Button foodOnThePlateButton;
    private Button foodInterchangeabilityButton;

    /**
     * Header row, arrow, collapsible body and text for the product distribution examples section.
     */
    private View exampleOfProductDistribution;
    private ImageView exampleOfProductDistributionArrow;
    private View exampleOfProductDistributionContent;
    private TextView exampleOfProductDistributionTextView;

    /**
     * Header row, arrow, collapsible body and text for the table explanation section.
     */
    private View explanationToTheTable;
    private ImageView explanationToTheTableArrow;
    private View explanationToTheTableContent;
    private TextView explanationToTheTableTextView;

    /**
     * Container that fillTableWithData fills with one inflated row for each JSON entry.
     */
    private LinearLayout dayNormTable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_norm);

        TextView titleTextView = (TextView) findViewById(R.id.top_panel_title);
        titleTextView.setText(R.string.my_consumption_norm);

        dayNormTable = (LinearLayout) findViewById(R.id.day_norm_table);

        exampleOfProductDistribution = findViewById(R.id.examples_of_product_distribution);
        exampleOfProductDistributionArrow = (ImageView) findViewById(R.id.examples_of_product_distribution_arrow);
        exampleOfProductDistributionContent = findViewById(R.id.examples_of_product_distribution_content);
        exampleOfProductDistribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as closed: a closed body opens and the arrow points down, while
                // any other state closes the body and restores the plain arrow.
                int visibility = exampleOfProductDistributionContent.getVisibility();
                if (visibility == View.GONE) {
                    exampleOfProductDistributionContent.setVisibility(View.VISIBLE);
                    exampleOfProductDistributionArrow.setImageResource(R.drawable.accessory_down_arrow);
                } else {
                    exampleOfProductDistributionContent.setVisibility(View.GONE);
                    exampleOfProductDistributionArrow.setImageResource(R.drawable.arrow);
                }
            }
        });

        explanationToTheTable = findViewById(R.id.explanations_to_the_table);
        explanationToTheTableArrow = (ImageView) findViewById(R.id.explanations_to_the_table_arrow);
        explanationToTheTableContent = findViewById(R.id.explanations_to_the_table_content);
        explanationToTheTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as above, applied to the explanation section.
                int visibility = explanationToTheTableContent.getVisibility();
                if (visibility == View.GONE) {
                    explanationToTheTableContent.setVisibility(View.VISIBLE);
                    explanationToTheTableArrow.setImageResource(R.drawable.accessory_down_arrow);
                } else {
                    explanationToTheTableContent.setVisibility(View.GONE);
                    explanationToTheTableArrow.setImageResource(R.drawable.arrow);
                }
            }
        });

        dayNormLabel = (TextView) findViewById(R.id.kcal_label_value);
        // The daily kcal allowance for fat; the same value also picks which JSON table is loaded
        // at the end of onCreate.
        Integer kcalForFat = IDOperations.caloriesForFatCurrentUser();
        dayNormLabel.setText(kcalForFat + " " + getString(R.string.kcal));

        foodOnThePlateButton = (Button) findViewById(R.id.food_on_the_plate);
        foodOnThePlateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DailyNormFatActivity.this, FoodsOnThePlateActivity.class);
                startActivity(intent);
            }
        });

        foodInterchangeabilityButton = (Button) findViewById(R.id.food_interchangeability_table);
        foodInterchangeabilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DailyNormFatActivity.this, FoodInterchangeabilityActivity.class);
                startActivity(intent);
            }
        });

        // Fills both section texts and the table after every view above has been found; the table
        // rows are appended to dayNormTable.
        addExplanationToTheTable();
        addexampleOfProductDistribution();
        fillTableWithData(IDOperations.caloriesForFatCurrentUser());
    }



    /**
     * Joins 29 numbered example strings. A single newline separates lines in the same group and a
     * blank line separates the groups, which hold 5, 2, 2, 2, 4, 4, 2, 2, 3 and 3 lines.
     */
    private void addexampleOfProductDistribution() {
        exampleOfProductDistributionTextView = (TextView) findViewById(R.id.examples_of_product_distribution_text);
        String product_example1 = getString(R.string.product_example_1);
        String product_example2 = getString(R.string.product_example_2);
        String product_example3 = getString(R.string.product_example_3);
        String product_example4 = getString(R.string.product_example_4);
        String product_example5 = getString(R.string.product_example_5);
        String product_example6 = getString(R.string.product_example_6);
        String product_example7 = getString(R.string.product_example_7);
        String product_example8 = getString(R.string.product_example_8);
        String product_example9 = getString(R.string.product_example_9);
        String product_example10 = getString(R.string.product_example_10);
        String product_example11 = getString(R.string.product_example_11);
        String product_example12 = getString(R.string.product_example_12);
        String product_example13 = getString(R.string.product_example_13);
        String product_example14 = getString(R.string.product_example_14);
        String product_example15 = getString(R.string.product_example_15);
        String product_example16 = getString(R.string.product_example_16);
        String product_example17 = getString(R.string.product_example_17);
        String product_example18 = getString(R.string.product_example_18);
        String product_example19 = getString(R.string.product_example_19);
        String product_example20 = getString(R.string.product_example_20);
        String product_example21 = getString(R.string.product_example_21);
        String product_example22 = getString(R.string.product_example_22);
        String product_example23 = getString(R.string.product_example_23);
        String product_example24 = getString(R.string.product_example_24);
        String product_example25 = getString(R.string.product_example_25);
        String product_example26 = getString(R.string.product_example_26);
        String product_example27 = getString(R.string.product_example_27);
        String product_example28 = getString(R.string.product_example_28);
        String product_example29 = getString(R.string.product_example_29);
        String productExamplesText = product_example1 + "\n" + product_example2  + "\n" + product_example3 + "\n" + product_example4 + "\n" + product_example5 + "\n\n"
                + product_example6  + "\n" + product_example7 + "\n\n"
                + product_example8 + "\n" + product_example9 + "\n\n"
                + product_example10  + "\n" + product_example11 + "\n\n"
                + product_example12  + "\n" + product_example13 + "\n" + product_example14 + "\n" + product_example15 + "\n\n"
                + product_example16 + "\n" + product_example17 + "\n" + product_example18 + "\n" + product_example19 + "\n\n"
                + product_example20 + "\n" + product_example21 + "\n\n"
                + product_example22 + "\n" + product_example23 + "\n\n"
                + product_example24 + "\n" + product_example25 + "\n" + product_example26 + "\n\n"
                + product_example27 + "\n" + product_example28 + "\n" + product_example29;
        exampleOfProductDistributionTextView.setText(productExamplesText);
    }

    private void addExplanationToTheTable() {
        explanationToTheTableTextView = (TextView) findViewById(R.id.explanations_to_the_table_text);
        String table_explanation1 = getString(R.string.table_explanation1);
        String table_explanation2 = getString(R.string.table_explanation2);
        String table_explanation3 = getString(R.string.table_explanation3);
        String table_explanation4 = getString(R.string.table_explanation4);
        String table_explanation5 = getString(R.string.table_explanation5);
        String table_explanation6 = getString(R.string.table_explanation6);
        String table_explanation7 = getString(R.string.table_explanation7);
        String table_explanation8 = getString(R.string.table_explanation8);
        String table_explanation9 = getString(R.string.table_explanation9);
        String table_explanation10 = getString(R.string.table_explanation10);
        String table_explanation11 = getString(R.string.table_explanation11);
        String table_explanation12 = getString(R.string.table_explanation12);
        // Joins the twelve explanation strings with a blank line between each pair.
        String explanationsText = table_explanation1  + "\n\n" + table_explanation2  + "\n\n" + table_explanation3 + "\n\n" + table_explanation4 + "\n\n" + table_explanation5 + "\n\n"
                + table_explanation6 + "\n\n" + table_explanation7  + "\n\n" + table_explanation8  + "\n\n" + table_explanation9 + "\n\n" + table_explanation10 + "\n\n"
                + table_explanation11 + "\n\n" + table_explanation12;
        explanationToTheTableTextView.setText(explanationsText);
    }

    /**
     * Builds an asset name from a language prefix, a kcal bracket and ".json", reads the whole
     * file, and adds one table row for each element of data.foodNorm.
     */
    private void fillTableWithData(int kcal) {
        StringBuilder jsonFileName = new  StringBuilder();
        // 0 - Russian, 2 - Ukrainian, anything else falls back to English
        if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Russian) {
            jsonFileName.append("ru_");
        } else if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Ukrainian) {
            jsonFileName.append("uk_");
        } else {
            jsonFileName.append("en_");
        }

        // Rounds the kcal down to the nearest bracket of 1200 to 2000 in steps of 200. Below 1400
        // is treated as 1200 and 2000 or more as 2000; for example, 1750 kcal on a Russian device
        // gives "ru_1600.json".
        if (kcal < 1400) {
            jsonFileName.append("1200");
        } else if (kcal < 1600) {
            jsonFileName.append("1400");
        } else if (kcal < 1800) {
            jsonFileName.append("1600");
        } else if (kcal < 2000) {
            jsonFileName.append("1800");
        } else  {
            jsonFileName.append("2000");
        }

        jsonFileName.append(".json");

        InputStream in;
        int size;
        byte[] buffer;
        String strJson;
        JSONArray jsonArray;
        try {
            in = getAssets().open(IDSavedValues.JSON_DIRECTORY + jsonFileName.toString());
            // The buffer is sized from available() and filled with a single read call, so the text
            // is whatever that one read returns.
            size = in.available();
            buffer = new byte[size];
            in.read(buffer);

            in.close();

            // Decodes the bytes with the platform default charset.
            strJson = new String(buffer);
            //get an array from data string
            JSONObject jsonObject = new JSONObject(strJson);
            // Expects an object of the form {"data": {"foodNorm": [...]}}. Each element needs the
            // string fields categories, fat and weight, which fill the name, fatness and norm
            // columns.
            jsonObject = jsonObject.getJSONObject("data");
            jsonArray = jsonObject.getJSONArray("foodNorm");

            // Rows are added in array order, so the table keeps the order of the JSON file.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                Fatness fatness = new Fatness();

                fatness.productName = jsonItem.getString("categories");
                fatness.fatness = jsonItem.getString("fat");
                fatness.norm = jsonItem.getString("weight");

                addNormTableItem(fatness);

            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, malformed JSON or a missing key, ends in this
            // short toast. Rows already added before the failure stay in the table.
            Toast.makeText(this, "unable to load data", Toast.LENGTH_SHORT).show();
        }
    }

    private void addNormTableItem(Fatness item) {
        // Inflates with dayNormTable as parent but without attaching it, so the row gets the
        // container's layout params. The addView call below then appends it at the end.
        View view = getLayoutInflater().inflate(R.layout.list_item_day_norm_table, dayNormTable, false);

        TextView productName = (TextView) view.findViewById(R.id.product_name);
        productName.setText(item.productName);

        TextView fatness = (TextView) view.findViewById(R.id.product_fatness);
        fatness.setText(item.fatness);

        TextView norm = (TextView) view.findViewById(R.id.product_norm);
        norm.setText(item.norm);

        dayNormTable.addView(view);
    }

    /**
     * Holds the three strings of one JSON entry exactly as read, with no parsing of numbers.
     */
    private static class Fatness {
        private String productName;
        private String fatness;
        private String norm;
    }
}
