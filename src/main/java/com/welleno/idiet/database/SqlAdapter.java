/*
 * Keeps the app's data in one SQLite database and converts rows to and from the model objects.
 * Server downloads replace whole tables inside a transaction, while the user's own edits touch
 * single rows. Reads rebuild model objects from cursors by fixed column index. Products are joined
 * with their favourite mark and category in one query. Diary entries carry epoch-second dates and
 * are grouped by local day. A day's norm is looked up and then expanded into calorie and nutrient
 * targets through IDOperations.
 */
package com.welleno.idiet.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welleno.idiet.R;
import com.welleno.idiet.models.IDCategory;
import com.welleno.idiet.models.IDDayInfo;
import com.welleno.idiet.models.IDDayNorm;
import com.welleno.idiet.models.IDEnergy;
import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.models.IDHelp;
import com.welleno.idiet.models.IDProduct;
import com.welleno.idiet.models.IDRecipe;
import com.welleno.idiet.tools.IDOperations;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local database: the catalogue, recipes and FAQ downloaded from the server, the diary and the
 * day norms. Every instance works on one connection shared by the whole process, since background
 * inserts overlap screen reads.
 */
public class SqlAdapter {
	/**
	 * Column names and the matching server JSON keys, index for index. putEnergy, energy() and
	 * insertCategories all rely on this order: calories, proteins, fats, carbohydrates, water in,
	 * water out.
	 */
	private static final String[] ENERGY = { "calories", "proteins", "fats", "carbohydrates", "water_plus", "water_minus" };
	private static final String[] WIRE_ENERGY = { "kcal", "protein", "fat", "carbohydrate", "waterAmountPlus", "waterAmountMinus" };
	/**
	 * products() reads columns by index: 0-6 product fields, 7-12 energy, 13 is_custom, 14
	 * favourite flag, 15-17 category. The favourites join matches on both id and is_custom, since
	 * a custom product and a catalogue product may share an id. The category type falls back to
	 * the product's own type when no category row matches.
	 */
	private static final String PRODUCTS = "SELECT p._id, p.id, p.category_id, p.type, p.title, p.weight, p.weight_units, "
			+ "p.calories, p.proteins, p.fats, p.carbohydrates, p.water_plus, p.water_minus, p.is_custom, f.product_id IS NOT NULL, "
			+ "IFNULL(c.type, p.type), c.title, c.image_url FROM products p "
			+ "LEFT JOIN favorites f ON f.product_id = p.id AND f.is_custom = p.is_custom LEFT JOIN categories c ON c.id = p.category_id";

	/**
	 * Shared by the whole process; replaced only when an instance arrives with a different
	 * application context object.
	 */
	private static Helper helper;
	private SQLiteDatabase db;
	private Context context;

	/**
	 * onCreate runs only when the database file does not exist yet, so the CREATE statements below
	 * reach fresh installs only.
	 */
	private static class Helper extends SQLiteOpenHelper {
		private final Context context;

		Helper(Context context) {
			super(context, "idiet.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, type TEXT, title TEXT, image_url TEXT)");
			db.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, category_id INTEGER, type TEXT, title TEXT, "
					+ "weight INTEGER, weight_units TEXT, calories REAL, proteins REAL, fats REAL, carbohydrates REAL, "
					+ "water_plus REAL, water_minus REAL, is_custom INTEGER)");
			// Favourites are local only and kept apart, so a catalogue reload does not lose them.
			db.execSQL("CREATE TABLE favorites (product_id INTEGER, is_custom INTEGER, PRIMARY KEY (product_id, is_custom))");
			// energy, ingredients and cooking_steps hold the strings produced by IDRecipe's
			// getters, which its setters read back in recipes().
			db.execSQL("CREATE TABLE recipes (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, title TEXT, image_url TEXT, "
					+ "is_paid INTEGER, energy TEXT, ingredients TEXT, cooking_steps TEXT)");
			db.execSQL("CREATE TABLE helps (_id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT, answer TEXT, author TEXT)");
			// date in epoch seconds, as update and delete send it back
			db.execSQL("CREATE TABLE foods (_id INTEGER PRIMARY KEY AUTOINCREMENT, food_id INTEGER, type TEXT, amount INTEGER, date INTEGER)");
			// day as IDDayNorm.Date(); one norm per day
			db.execSQL("CREATE TABLE day_norms (_id INTEGER PRIMARY KEY AUTOINCREMENT, day INTEGER UNIQUE, weight REAL, pa_level INTEGER)");
		}

		/**
		 * Empty: with the version fixed at 1 this is not called, so existing databases keep the
		 * tables they were created with.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public SqlAdapter(Context context) {
		// The application context is kept so the shared helper does not hold on to an activity.
		this.context = context.getApplicationContext();
		synchronized (SqlAdapter.class) {
			// A reference comparison: the helper is rebuilt only when the application context
			// object itself differs.
			if (helper == null || helper.context != this.context) {
				helper = new Helper(this.context);
			}
			// The helper hands back its already open database, so every instance gets the same
			// connection.
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * The shared connection stays open for the life of the process, so other instances (and this
	 * one, which DiaryChartActivity reuses after closing) keep working.
	 */
	public void Close() {
	}

	/**
	 * Converts any values into the String[] that SQLite binding expects. Booleans must be turned
	 * into 1/0 beforehand, because String.valueOf(true) gives "true", which would not match the
	 * stored 1.
	 */
	private static String[] args(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	private static void putEnergy(ContentValues values, IDEnergy energy) {
		// Must follow the order of ENERGY; the two arrays are paired by index.
		Float[] fields = { energy.Calories, energy.Proteins, energy.Fats, energy.Carbohydrates, energy.WaterAmountPlus, energy.WaterAmountMinus };
		for (int i = 0; i < ENERGY.length; i++) {
			values.put(ENERGY[i], fields[i]);
		}
	}

	/**
	 * Reads the six energy columns starting at index i, in ENERGY order, so callers pass the index
	 * of the calories column.
	 */
	private static IDEnergy energy(Cursor c, int i) {
		IDEnergy energy = new IDEnergy();
		energy.Calories = c.getFloat(i);
		energy.Proteins = c.getFloat(i + 1);
		energy.Fats = c.getFloat(i + 2);
		energy.Carbohydrates = c.getFloat(i + 3);
		energy.WaterAmountPlus = c.getFloat(i + 4);
		energy.WaterAmountMinus = c.getFloat(i + 5);
		return energy;
	}

	// Adds energy scaled by coef to sum
	private static void addEnergy(IDEnergy sum, IDEnergy energy, float coef) {
		sum.Calories += energy.Calories * coef;
		sum.Proteins += energy.Proteins * coef;
		sum.Fats += energy.Fats * coef;
		sum.Carbohydrates += energy.Carbohydrates * coef;
		sum.WaterAmountPlus += energy.WaterAmountPlus * coef;
		sum.WaterAmountMinus += energy.WaterAmountMinus * coef;
	}

	/**
	 * Converts to epoch seconds, the unit of the foods.date column; leftover milliseconds are
	 * dropped.
	 */
	private static long seconds(DateTime date) {
		return date.getMillis() / 1000;
	}

	// Catalogue

	/**
	 * Replaces the catalogue with the "data" of food/fullList: {"list":[category with its "products"]}.
	 */
	public void insertCategories(String json) {
		// Both tables are cleared and refilled in one transaction. On a JSON error the transaction
		// is never marked successful, so endTransaction rolls back and the old catalogue stays
		// intact.
		db.beginTransaction();
		try {
			db.delete("categories", null, null);
			db.delete("products", null, null);
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject category = list.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("id", category.getInt("id"));
				values.put("type", category.getString("type"));
				values.put("title", category.getString("name"));
				values.put("image_url", category.getString("imagePath"));
				db.insert("categories", null, values);

				JSONArray products = category.getJSONArray("products");
				for (int j = 0; j < products.length(); j++) {
					JSONObject product = products.getJSONObject(j);
					values = new ContentValues();
					// kind and category are those of the category the product is listed in
					values.put("id", product.getInt("id"));
					values.put("category_id", category.getInt("id"));
					values.put("type", category.getString("type"));
					values.put("title", product.getString("name"));
					values.put("weight", product.getInt("weight"));
					values.put("weight_units", product.getString("weight_units"));
					for (int k = 0; k < ENERGY.length; k++) {
						values.put(ENERGY[k], product.getDouble(WIRE_ENERGY[k]));
					}
					// optBoolean gives false when the key is missing; SQLite stores the boolean as
					// 1 or 0.
					values.put("is_custom", product.optBoolean("isCustom"));
					db.insert("products", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the favourites pseudo-category first, then the stored categories of the given kind
	 * in the order they were inserted from the server.
	 */
	private ArrayList<IDCategory> categories(String type) {
		ArrayList<IDCategory> categories = new ArrayList<IDCategory>();
		// Id -1 is the favourites; the server never sends it.
		IDCategory favorites = new IDCategory();
		favorites.Id = -1;
		favorites.Type = type;
		favorites.Title = context.getString(R.string.favorites);
		// An image reference built from a resource id, placed in the same field that server
		// categories fill with a web address.
		favorites.ImageUrl = "drawable://" + R.drawable.zirka_active;
		categories.add(favorites);

		Cursor c = db.rawQuery("SELECT _id, id, title, image_url FROM categories WHERE type = ? ORDER BY _id", args(type));
		while (c.moveToNext()) {
			IDCategory category = new IDCategory();
			category.EntityId = c.getInt(0);
			category.Id = c.getInt(1);
			category.Type = type;
			category.Title = c.getString(2);
			category.ImageUrl = c.getString(3);
			categories.add(category);
		}
		c.close();
		return categories;
	}

	public ArrayList<IDCategory> foodCategories() {
		return categories("food");
	}

	public ArrayList<IDCategory> drinkCategories() {
		return categories("drink");
	}

	/**
	 * where is appended verbatim after PRODUCTS, so it may use the p, f and c aliases; args bind
	 * its ? placeholders in order.
	 */
	private ArrayList<IDProduct> products(String where, String... args) {
		ArrayList<IDProduct> products = new ArrayList<IDProduct>();
		Cursor c = db.rawQuery(PRODUCTS + " WHERE " + where + " ORDER BY p._id", args);
		while (c.moveToNext()) {
			IDProduct product = new IDProduct();
			product.EntityId = c.getInt(0);
			product.Id = c.getInt(1);
			product.CategoryId = c.getInt(2);
			product.Type = c.getString(3);
			product.Title = c.getString(4);
			product.Weight = c.getInt(5);
			product.WeightUnits = c.getString(6);
			product.Energy = energy(c, 7);
			product.isCustom = c.getInt(13) == 1;
			product.isFavorite = c.getInt(14) == 1;
			product.Category = new IDCategory();
			product.Category.Id = product.CategoryId;
			product.Category.Type = c.getString(15);
			product.Category.Title = c.getString(16);
			product.Category.ImageUrl = c.getString(17);
			products.add(product);
		}
		c.close();
		return products;
	}

	// Case is folded in Java: SQLite's LIKE folds ASCII only.
	private ArrayList<IDProduct> search(String type, String text) {
		ArrayList<IDProduct> found = new ArrayList<IDProduct>();
		for (IDProduct product : products("p.type = ?", type)) {
			// Every product of the kind is loaded and then filtered in memory; an empty text
			// matches all of them. toLowerCase uses the default locale.
			if (product.Title.toLowerCase().contains(text.toLowerCase())) {
				found.add(product);
			}
		}
		return found;
	}

	public ArrayList<IDProduct> Products(String search) {
		return search("food", search);
	}

	public ArrayList<IDProduct> Drinks(String search) {
		return search("drink", search);
	}

	/**
	 * Matches products of both kinds within one category. The favourites pseudo-category id -1
	 * matches no rows here.
	 */
	public ArrayList<IDProduct> Products(Integer categoryId) {
		return products("p.category_id = ?", String.valueOf(categoryId));
	}

	public ArrayList<IDProduct> favoriteProducts() {
		return products("p.type = 'food' AND f.product_id IS NOT NULL");
	}

	public ArrayList<IDProduct> favoriteDrinks() {
		return products("p.type = 'drink' AND f.product_id IS NOT NULL");
	}

	public void addToFavoriteProduct(IDProduct p) {
		ContentValues values = new ContentValues();
		values.put("product_id", p.Id);
		values.put("is_custom", p.isCustom);
		// CONFLICT_IGNORE on the (product_id, is_custom) key makes adding the same favourite twice
		// a no-op.
		db.insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void removeFromFavoriteProduct(IDProduct p) {
		// is_custom is bound as 1/0 to match the value stored from the boolean in
		// addToFavoriteProduct.
		db.delete("favorites", "product_id = ? AND is_custom = ?", args(p.Id, p.isCustom ? 1 : 0));
	}

	private ContentValues productValues(IDProduct p) {
		ContentValues values = new ContentValues();
		values.put("category_id", p.CategoryId);
		values.put("title", p.Title);
		values.put("weight", p.Weight);
		values.put("weight_units", p.WeightUnits);
		putEnergy(values, p.Energy);
		return values;
	}

	/**
	 * Stores a new custom product under the id the server gave; its kind is its category's.
	 */
	public void insertProduct(IDProduct p) {
		ContentValues values = productValues(p);
		values.put("id", p.Id);
		// The kind is copied from the product's category. stringForQuery throws if that category
		// is not stored.
		values.put("type", DatabaseUtils.stringForQuery(db, "SELECT type FROM categories WHERE id = ?", args(p.CategoryId)));
		values.put("is_custom", 1);
		db.insert("products", null, values);
	}

	public void updateProduct(IDProduct p) {
		// Only custom rows change, so a catalogue product with the same id is left alone; id, type
		// and is_custom keep their stored values.
		db.update("products", productValues(p), "id = ? AND is_custom = 1", args(p.Id));
	}

	public void deleteProduct(IDProduct p) {
		db.delete("products", "id = ? AND is_custom = ?", args(p.Id, p.isCustom ? 1 : 0));
	}

	// Recipes and help

	public void insertRecipes(ArrayList<IDRecipe> recipes) {
		db.beginTransaction();
		try {
			// Cleared and refilled atomically; an exception thrown by a recipe getter ends the
			// transaction without success, so the old recipes return.
			db.delete("recipes", null, null);
			for (IDRecipe recipe : recipes) {
				ContentValues values = new ContentValues();
				values.put("id", recipe.Id);
				values.put("title", recipe.Title);
				values.put("image_url", recipe.ImageUrl);
				values.put("is_paid", recipe.IsPaid);
				values.put("energy", recipe.getEnergy());
				values.put("ingredients", recipe.getIngredients());
				values.put("cooking_steps", recipe.getCookingSteps());
				db.insert("recipes", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ArrayList<IDRecipe> recipes(String where, String... args) {
		ArrayList<IDRecipe> recipes = new ArrayList<IDRecipe>();
		Cursor c = db.rawQuery("SELECT _id, id, title, image_url, is_paid, energy, ingredients, cooking_steps FROM recipes WHERE "
				+ where + " ORDER BY _id", args);
		while (c.moveToNext()) {
			IDRecipe recipe = new IDRecipe();
			recipe.EntityId = c.getInt(0);
			recipe.Id = c.getInt(1);
			recipe.Title = c.getString(2);
			recipe.ImageUrl = c.getString(3);
			recipe.IsPaid = c.getInt(4) == 1;
			recipe.setEnergy(c.getString(5));
			recipe.setIngredients(c.getString(6));
			recipe.setCookingSteps(c.getString(7));
			recipes.add(recipe);
		}
		c.close();
		return recipes;
	}

	public ArrayList<IDRecipe> Recipes() {
		// "1" as the WHERE clause selects every row.
		return recipes("1");
	}

	public void insertHelps(ArrayList<IDHelp> helps) {
		db.beginTransaction();
		try {
			db.delete("helps", null, null);
			for (IDHelp help : helps) {
				ContentValues values = new ContentValues();
				values.put("question", help.Question);
				values.put("answer", help.Answer);
				values.put("author", help.Author);
				db.insert("helps", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<IDHelp> Helps() {
		ArrayList<IDHelp> helps = new ArrayList<IDHelp>();
		Cursor c = db.rawQuery("SELECT _id, question, answer, author FROM helps ORDER BY _id", null);
		while (c.moveToNext()) {
			IDHelp help = new IDHelp();
			help.EntityId = c.getInt(0);
			help.Question = c.getString(1);
			help.Answer = c.getString(2);
			help.Author = c.getString(3);
			helps.add(help);
		}
		c.close();
		return helps;
	}

	// Diary

	private static ContentValues foodValues(IDFood food) {
		ContentValues values = new ContentValues();
		values.put("food_id", food.FoodId);
		values.put("type", food.Type);
		values.put("amount", food.Amount);
		values.put("date", food.Date());
		return values;
	}

	/**
	 * The server's whole diary; it replaces the stored one.
	 */
	public void insertFoods(ArrayList<IDFood> foods) {
		db.beginTransaction();
		try {
			// Runs inside the transaction, so if anything throws before success the old diary is
			// restored.
			deleteAllFoods();
			for (IDFood food : foods) {
				db.insert("foods", null, foodValues(food));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Foods eaten in the app, all at the given date.
	 */
	public void insertFoods(ArrayList<IDFood> foods, DateTime date) {
		// Runs without a transaction, so each row commits on its own. setDate overwrites the date
		// on the caller's objects.
		for (IDFood food : foods) {
			food.setDate(date);
			db.insert("foods", null, foodValues(food));
		}
	}

	public void updateFood(IDFood food) {
		ContentValues values = new ContentValues();
		values.put("amount", food.Amount);
		// Only the amount changes. The row is found by its local _id, so the food must come from a
		// read such as DayInfo.
		db.update("foods", values, "_id = ?", args(food.EntityId));
	}

	public void deleteFood(IDFood food) {
		db.delete("foods", "_id = ?", args(food.EntityId));
	}

	public void deleteAllFoods() {
		db.delete("foods", null, null);
	}

	// The local days that have diary entries from "from" (epoch seconds) until before "to", ascending
	private ArrayList<DateTime> days(long from, long to) {
		ArrayList<DateTime> days = new ArrayList<DateTime>();
		Cursor c = db.rawQuery("SELECT date FROM foods WHERE date >= ? AND date < ? ORDER BY date", args(from, to));
		while (c.moveToNext()) {
			// Seconds are turned back into milliseconds and then into local midnight. Rows arrive
			// sorted by date, so entries from the same day sit next to each other, and comparing
			// each day with the last one added removes duplicates. For example, entries at 08:00
			// and 19:30 on one day yield one day.
			DateTime day = new DateTime(c.getLong(0) * 1000).withTimeAtStartOfDay();
			if (days.isEmpty() || !days.get(days.size() - 1).equals(day)) {
				days.add(day);
			}
		}
		c.close();
		return days;
	}

	public ArrayList<DateTime> Dates() {
		// The whole long range, so every diary entry counts.
		return days(Long.MIN_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Inclusive by calendar day, whatever the times of day given.
	 */
	public ArrayList<DateTime> DatesBetween(DateTime from, DateTime to) {
		// The end becomes the next day's midnight, used as an exclusive bound. For example, day 1
		// at 18:00 to day 3 at 09:00 covers day 1 00:00 up to day 4 00:00.
		return days(seconds(from.withTimeAtStartOfDay()), seconds(to.plusDays(1).withTimeAtStartOfDay()));
	}

	/**
	 * The diary days among the last seven, today included.
	 */
	public ArrayList<DateTime> WeekDates() {
		DateTime now = DateTime.now();
		// minusDays(6) through today spans seven calendar days.
		return DatesBetween(now.minusDays(6), now);
	}

	/**
	 * The day's norm, the day's foods with their product or recipe, and their summed stats.
	 * Entries whose product or recipe is no longer stored are left out.
	 */
	public IDDayInfo DayInfo(DateTime date) {
		IDDayInfo dayInfo = new IDDayInfo();
		dayInfo.norm = DayNorm(date);
		dayInfo.foods = new ArrayList<IDFood>();
		dayInfo.stats = new IDEnergy();

		// Uses the same window as DatesBetween: local midnight up to the next midnight, in
		// seconds.
		DateTime day = date.withTimeAtStartOfDay();
		Cursor c = db.rawQuery("SELECT _id, food_id, type, amount, date FROM foods WHERE date >= ? AND date < ? ORDER BY date, _id",
				args(seconds(day), seconds(day.plusDays(1).withTimeAtStartOfDay())));
		while (c.moveToNext()) {
			IDFood food = new IDFood();
			food.EntityId = c.getInt(0);
			food.FoodId = c.getInt(1);
			food.Type = c.getString(2);
			food.Amount = c.getInt(3);
			food.setDate(c.getLong(4));
			if (food.Type.equals("recipe")) {
				ArrayList<IDRecipe> recipes = recipes("id = ?", String.valueOf(food.FoodId));
				if (recipes.isEmpty()) continue;
				food.Recipe = recipes.get(0);
				// recipe energy is given per 200 g
				addEnergy(dayInfo.stats, food.Recipe.Energy, food.Amount / (float) IDRecipe.RECIPE_WEIGHT);
			} else {
				// "food" and "drink" name the same products (drinks found by search are logged as "food")
				ArrayList<IDProduct> products = products("p.id = ? AND p.is_custom = ?", String.valueOf(food.FoodId),
						food.Type.endsWith("_custom") ? "1" : "0");
				if (products.isEmpty()) continue;
				food.Product = products.get(0);
				// Product energy is given per the product's Weight, so amount divided by weight
				// scales it: an amount of 150 with a weight of 100 adds 1.5 times the values.
				addEnergy(dayInfo.stats, food.Product.Energy, food.Amount / (float) food.Product.Weight);
			}
			dayInfo.foods.add(food);
		}
		c.close();
		return dayInfo;
	}

	// Day norms

	private void putDayNorm(int day, Float weight, Integer paLevel) {
		ContentValues values = new ContentValues();
		values.put("day", day);
		values.put("weight", weight);
		values.put("pa_level", paLevel);
		// CONFLICT_REPLACE on the unique day deletes the old row and inserts a new one, so a
		// re-recorded day gets a new _id.
		db.insertWithOnConflict("day_norms", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The server's whole weight history; it replaces the stored one, and a later entry for the
	 * same day replaces the earlier one.
	 */
	public void insertDayNorm(ArrayList<IDDayNorm> dayNorms) {
		db.beginTransaction();
		try {
			deleteAllDayNorms();
			for (IDDayNorm norm : dayNorms) {
				putDayNorm(norm.Date(), norm.Weight, norm.PALevel);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Records the norm (weight and activity level) of the given date's day.
	 */
	public void insertDayNorm(Float weight, Integer paLevel, DateTime date) {
		IDDayNorm norm = new IDDayNorm();
		norm.setDate(date);
		putDayNorm(norm.Date(), weight, paLevel);
	}

	public void deleteAllDayNorms() {
		db.delete("day_norms", null, null);
	}

	/**
	 * The weight and activity level in force on that day: the latest norm not after it, else the
	 * earliest one, else the saved values. Water and Energy are worked out from them.
	 */
	public IDDayNorm DayNorm(DateTime date) {
		IDDayNorm norm = new IDDayNorm();
		norm.setDate(date);
		// ?1 is used in both sort terms. Days not after the date sort first, because day > ?1 is 0
		// for them. Within each group rows sort by distance, so the latest day not after the date
		// wins. If every stored day is later, the nearest later day, which is the earliest, wins.
		// For example, with norms on days 3 and 10, date 7 picks 3 and date 2 picks 3.
		Cursor c = db.rawQuery("SELECT _id, day, weight, pa_level FROM day_norms ORDER BY day > ?1, ABS(day - ?1) LIMIT 1", args(norm.Date()));
		if (c.moveToFirst()) {
			norm.EntityId = c.getInt(0);
			// The norm takes the stored row's day, not the day that was asked for.
			norm.setDate(c.getInt(1));
			norm.Weight = c.getFloat(2);
			norm.PALevel = c.getInt(3);
		} else {
			// With no norm stored, the saved profile values are used instead.
			norm.Weight = IDSavedValues.getWeight();
			norm.PALevel = IDSavedValues.getUserPALevel();
		}
		c.close();

		Integer height = IDSavedValues.getHeight();
		Integer sex = IDSavedValues.getSex();
		// Targets are recomputed on every call from the weight and level found here plus the saved
		// height and sex; none of them is stored.
		norm.Water = IDOperations.waterBalanceForWeight(norm.Weight);
		norm.Energy = new IDEnergy();
		// Uses one of two formula sets: a calorie-based nutrient split when isUserFat holds, else
		// per-activity-level values. Energy's water fields are not set in either case.
		if (IDOperations.isUserFat(norm.Weight, height, sex)) {
			Integer calories = IDOperations.caloriesForFatUser(norm.Weight, height, sex, norm.PALevel);
			norm.Energy.Calories = calories.floatValue();
			norm.Energy.Proteins = IDOperations.proteinsForCalories(calories).floatValue();
			norm.Energy.Fats = IDOperations.fatsForCalories(calories).floatValue();
			norm.Energy.Carbohydrates = IDOperations.carbohydratesForCalories(calories).floatValue();
		} else {
			norm.Energy.Calories = IDOperations.caloriesNorma(norm.Weight, norm.PALevel);
			norm.Energy.Proteins = IDOperations.proteinsForCurrentUser(norm.PALevel);
			norm.Energy.Fats = IDOperations.fatsForCurrentUser(norm.PALevel);
			norm.Energy.Carbohydrates = IDOperations.carbohydratesForCurrentUser(norm.PALevel);
		}
		return norm;
	}
}
