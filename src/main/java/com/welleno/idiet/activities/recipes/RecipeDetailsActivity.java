/*
 * Shows one recipe handed over in the RECIPE intent extra: its title, picture, energy values, and
 * one inflated row for each ingredient and each cooking step. The eat button shows a spinner,
 * sends an IDEatRequest for the recipe and records the same entry in the local database. As the
 * request's listener, the activity then closes the spinner and opens FoodsOnThePlateActivity,
 * whether the request succeeds or fails. The spinnerDialog field links the click handler to those
 * two callbacks.
 */
package com.welleno.idiet.activities.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.activities.food.FoodsOnThePlateActivity;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.general.FlurryLogger;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.requests.IDEatRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.SpinnerDialog;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONException;

public class RecipeDetailsActivity extends FlurrySessionActivity implements IDResponseListener {

    /**
     * The caller must put a Serializable IDRecipe under this key, because onCreate uses the recipe
     * straight away.
     */
    public static final String RECIPE = "RECIPE";
    private IDRecipe recipe;
    private LinearLayout ingrTable;
    private LinearLayout cookTable;
    /**
     * Progress dialog shown while the eat request is in flight; it is created in the click handler
     * and closed in the callbacks.
     */
    private SpinnerDialog spinnerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.RECEIPE_DETAILS_EVENT);
        setContentView(R.layout.activity_recipe_details);
        TextView title = (TextView) findViewById(R.id.top_panel_title);
        // Получаем рецепт
        Intent intent = getIntent();
        recipe = (IDRecipe)intent.getSerializableExtra(RECIPE);
        title.setText(recipe.Title);
        Button leftbutton = (Button) findViewById(R.id.leftButton);
        // INVISIBLE rather than GONE, so the button still takes up its space in the top panel
        // layout.
        leftbutton.setVisibility(View.INVISIBLE);
        // Кнопка обработчик для кнопки "В список потребленного"
        Button eatSomeMoreButton = (Button) findViewById(R.id.eat_some_more_button);
        eatSomeMoreButton.setOnClickListener(eatSomeMoreListener);
        // Кнопка обработчик для кнопки "Мой день"
        Button rightbutton = (Button) findViewById(R.id.rightButton);
        rightbutton.setVisibility(View.VISIBLE);
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecipeDetailsActivity.this, MeTodayActivity.class);
                // If MeTodayActivity is already in the back stack, CLEAR_TOP finishes every
                // activity above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Картинка
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The main picture is cached on disk only and decoded with a power-of-two sample size, and
        // the loading animation shows until it arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .showStubImage(R.drawable.loading_anim)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        ImageView imageView = (ImageView) findViewById(R.id.food_imageView);
        imageLoader.displayImage(recipe.ImageUrl, imageView, options);
        // Прозрачность нижней панели с кнопкой и полем "Спонсор..."
        View v = findViewById(R.id.bottom_button_bar);
        // Drawable alpha runs from 0 to 255, so 200 leaves the bar and its border about 78%
        // opaque.
        v.getBackground().setAlpha(200);
        v = findViewById(R.id.bottom_button_border);
        v.getBackground().setAlpha(200);
        // Скрываем поле Спонсор, если контент платный
        if (recipe.IsPaid){
            ((TextView)findViewById(R.id.sponsorTextView)).setVisibility(View.GONE);
        }
        // Табличка Белки
        TextView proteins = (TextView) findViewById(R.id.proteins_value);
        // intValue drops any fraction, so a value of 12.7 is shown as 12 followed by the grams
        // string; the three lines after this work the same way.
        proteins.setText(recipe.Energy.Proteins.intValue() + " " + getString(R.string.gr_));
        // Табличка Калории
        TextView calories = (TextView) findViewById(R.id.energy_value);
        calories.setText(recipe.Energy.Calories.intValue() + " " + getString(R.string.kcal));
        // Табличка Жиры
        TextView fats = (TextView) findViewById(R.id.fats_value);
        fats.setText(recipe.Energy.Fats.intValue() + " " + getString(R.string.gr_));
        // Табличка Углеводы
        TextView carb = (TextView) findViewById(R.id.carb_value);
        carb.setText(recipe.Energy.Carbohydrates.intValue() + " " + getString(R.string.gr_));
        // Таблица Состав
        ingrTable = (LinearLayout) findViewById(R.id.ingr_table);
        // Таблица Приготовление
        cookTable = (LinearLayout) findViewById(R.id.cook_table);
        fillIngrTable();
        fillCookTable();
    }
    // Обработчик при нажатии на кнопку добавления рецептов в "Список потребленных"
    View.OnClickListener eatSomeMoreListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // список рецептов
            ArrayList<IDFood>recList = new ArrayList<IDFood>();
            IDFood rec = new IDFood();
            // Every eaten recipe is logged with a fixed amount of 200, with FoodId holding the
            // recipe id and Type set to "recipe".
            rec.Amount = 200;
            rec.FoodId = recipe.Id;
            rec.Type = "recipe";
            recList.add(rec);
            // Отправляем запрос; по его завершении переходим на страницу списка потребленных блюд
            try {
					// The spinner must be assigned before the request is sent, because both
					// callbacks below dismiss it.
					spinnerDialog = SpinnerDialog.show(RecipeDetailsActivity.this);
                    IDEatRequest req = new IDEatRequest(recList, RecipeDetailsActivity.this);
                    req.sendRequest();

            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException while building or sending the request is rethrown unchecked, so
                // the local insert below is not reached in that case.
                throw new IllegalArgumentException("Create Eat Request Exception");
            }
            // После запроса в любом случае пишем что съели в локалку
            SqlAdapter db = new SqlAdapter(RecipeDetailsActivity.this);
            // The local record is written with the current time as soon as sendRequest returns,
            // without waiting for either callback.
            db.insertFoods(recList, DateTime.now());
            db.Close();
        }
    };

    /**
     * Success and error lead to the same place: the spinner closes and the consumed-foods screen
     * opens, and the response body is not read.
     */
    @Override
    public void requestFinishedWithResponse(IDRequest request, IDResponse response){
        spinnerDialog.dismiss();
    	Intent intent = new Intent(RecipeDetailsActivity.this, FoodsOnThePlateActivity.class);
		startActivity(intent);
    }
    
    @Override
    public void requestFinishedWithError(IDRequest request, IDError error) {
        spinnerDialog.dismiss();
    	Intent intent = new Intent(RecipeDetailsActivity.this, FoodsOnThePlateActivity.class);
		startActivity(intent);
    }

    /**
     * Adds one row per ingredient in list order; an empty list leaves the table empty.
     */
    private void fillIngrTable() {
        for (IDRecipe.IDIngredients ingredient : recipe.Ingredients) {
            addIngredient(ingredient);
        }
    }

    private void fillCookTable() {
        for (IDRecipe.IDCookingStep cookingStep : recipe.CookingStep) {
            addCookStep(cookingStep);
        }
    }

    // Добавление ингридиента в табличку
    private void addIngredient(IDRecipe.IDIngredients ingr) {
        // Inflating with the table as parent but attachToRoot false gives the row the table's
        // layout params, and addView below then attaches it exactly once.
        View ingrView = getLayoutInflater().inflate(R.layout.table_row_ingredients, ingrTable, false);
        TextView name = (TextView) ingrView.findViewById(R.id.ingr_name);
        name.setText(ingr.Title);
        TextView count = (TextView) ingrView.findViewById(R.id.ingr_value);
        count.setText(ingr.Volume);
        ingrTable.addView(ingrView);
    }

    // Добавление шага приготовления в табличку
    private void addCookStep(IDRecipe.IDCookingStep cookStep) {
        View cookView = getLayoutInflater().inflate(R.layout.table_row_cook, cookTable, false);
        TextView name = (TextView) cookView.findViewById(R.id.cook_text);
        name.setText(cookStep.Description);
        ImageView icon = (ImageView) cookView.findViewById(R.id.cook_icon);
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .showStubImage(R.drawable.loading_anim)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Each step icon loads asynchronously with the same disk-cached options as the main
        // picture, and the options are rebuilt for every step.
        imageLoader.displayImage(cookStep.ImageUrl, icon, options);
        cookTable.addView(cookView);
    }
}
