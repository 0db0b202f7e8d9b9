/*
 * Shows every recipe stored in the local database in a grid, where each cell has the recipe's
 * picture, title and calories, and paid recipes are titled in red. Tapping a cell opens
 * RecipeDetailsActivity with that recipe as the RECIPE extra. A bottom bar whose button opens
 * ServicePaymentActivity stays visible only while fewer than 30 recipes are stored.
 */
package com.welleno.idiet.activities.recipes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.ServicePaymentActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.general.FlurryLogger;
import com.welleno.idiet.models.IDRecipe;

import java.util.ArrayList;

//Класс страницы рецептов
public class RecipesActivity extends FlurrySessionActivity {
    private ImageAdapter adapter;
    private ArrayList<IDRecipe> recipes;
    private View sendAnalysisButton;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.RECEIPES_EVENT);
        setContentView(R.layout.activity_recipes);
        TextView title = (TextView) findViewById(R.id.top_panel_title);
        title.setText(R.string.recipes);
        Button leftbutton = (Button) findViewById(R.id.leftButton);
        leftbutton.setVisibility(View.INVISIBLE);
        Button rightbutton = (Button) findViewById(R.id.rightButton);
        rightbutton.setVisibility(View.VISIBLE);
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecipesActivity.this, MeTodayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        SqlAdapter db = new SqlAdapter(this);
        // Recipes are read once, when the screen is created, and the database is closed before the
        // grid is filled from this list.
        recipes = db.Recipes();
        db.Close();
        adapter = new ImageAdapter(this);
        gridView = (GridView) findViewById(R.id.food_gridview);
        gridView.setAdapter(adapter);
        // обработчик нажатия при открытии рецепта
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(RecipesActivity.this, RecipeDetailsActivity.class);
                // The grid position indexes the adapter directly, because the adapter holds the
                // recipes in the same order as the list.
                IDRecipe recipe = adapter.getItem(position);
                intent.putExtra(RecipeDetailsActivity.RECIPE, recipe);
                startActivity(intent);
            }
        });
        initSendAnalysesButton();
        fiilFoodsAdapter();
    }

    // Функция проверки количества рецептов и скрытие нижней панели с кнопкой если рецептов >= 30
    private void initSendAnalysesButton() {
        sendAnalysisButton = findViewById(R.id.send_analysis_button);
        // With 29 recipes the bar stays and from 30 on it is hidden; a null list also keeps it
        // visible.
        if (recipes != null && recipes.size() >=30) {
            findViewById(R.id.bottom_button_bar).setVisibility(View.GONE);
        }
        sendAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RecipesActivity.this, ServicePaymentActivity.class);
                // The button passes the value 1 under the "payment_service" key.
                i.putExtra("payment_service", 1);
                startActivity(i);
            }
        });
    }
    // заполнение адаптера рецептами
    private void fiilFoodsAdapter() {
        for (IDRecipe recipe : recipes) {
            // ArrayAdapter.add notifies the grid by default, so each added recipe appears without
            // a manual refresh.
            adapter.add(recipe);
        }
    }

    //адаптер сетки рецептов с изображениями
    private static class ImageAdapter extends ArrayAdapter<IDRecipe> {
        /**
         * Needed to look up the calories unit string, because the static nested class has no
         * reference to the outer activity.
         */
        private Context _context;
        ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Grid thumbnails are cached in memory as well as on disk, and they may be downsampled by
         * any integer factor, not only powers of two.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .cacheInMemory()
                .showStubImage(R.drawable.loading_anim)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        private ImageAdapter(final Context context) {
            // The base adapter inflates grid_item_recipe and fills recipe_name with the item's
            // toString, and getView then replaces that text with the title.
            super(context, R.layout.grid_item_recipe, R.id.recipe_name);
            this._context = context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView may be a recycled cell, so every field below is set again for this
            // position.
            View view = super.getView(position, convertView, parent);
			IDRecipe recipe = getItem(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.recipe_icon);
            imageLoader.displayImage(recipe.ImageUrl, imageView, options);
            TextView name = (TextView) view.findViewById(R.id.recipe_name);
            name.setText(recipe.Title);
            // Both branches set a color because a recycled cell may still carry the red from a
            // paid recipe.
            if (recipe.IsPaid)
                name.setTextColor(Color.RED);
            else
                name.setTextColor(Color.BLACK);
            TextView kcal = (TextView) view.findViewById(R.id.recipe_kcal);
            // Calories are cut to an int, as on the details screen, so 250.9 shows as 250 kcal.
            kcal.setText(recipe.Energy.Calories.intValue() + " " + _context.getString(R.string.kcal));
            return view;
        }
    }
}
