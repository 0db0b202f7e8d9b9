/*
 * Shows a table of food measures, grouped by category, in an expandable list. The data is read
 * once from a JSON asset chosen by device language. `getDataForAdapter` parses the categories and
 * `getProductsFromJSONArray` parses each category's products. Every group is opened and kept open,
 * so the list reads as one flat table. The view then scrolls to the category whose id came in the
 * launching intent. The right header button returns to `MeTodayActivity`.
 */
package com.welleno.idiet.activities.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ProductMeasurementsActivity extends FlurrySessionActivity {

	/**
	 * Intent extra key holding the int id of the category to scroll to. When the extra is absent,
	 * 0 is used.
	 */
	public static final String CATEGORY_ID = "CATEGORY_ID";

	private ExpandableListView foodList;
	private ExpandedProductAdaper adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_measurements);

		// left button
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.INVISIBLE);

		// right button
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductMeasurementsActivity.this, MeTodayActivity.class);
				// Activities on top of an existing `MeTodayActivity` are closed, so another copy
				// is not stacked over them.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// title
		TextView titleTextView = (TextView) findViewById(R.id.top_panel_title);
		titleTextView.setText(R.string.tables_of_measures);

		foodList = (ExpandableListView) findViewById(R.id.food_list);
		try {
			adapter = new ExpandedProductAdaper(ProductMeasurementsActivity.this, getDataForAdapter());
			foodList.setAdapter(adapter);
			// All groups are opened here, and the group click handler below consumes every tap so
			// they can never be collapsed. The scroll arithmetic further down relies on every
			// group being open.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				foodList.expandGroup(i);
			}
			// A null indicator removes the expand/collapse arrow, which would be meaningless for
			// groups that cannot collapse.
			foodList.setGroupIndicator(null);
			foodList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;// prevent tap on group header
				}
			});

			// Converts the category id into a flat list position. Each category before the match
			// adds one header row plus one row per product. Example: categories A with 3 products
			// and B with 2, then the target C, give pos = (1+3) + (1+2) = 7, which is C's header
			// row. When no id matches, no selection is set and the list stays at the top.
			int categoryID = getIntent().getIntExtra(CATEGORY_ID, 0);
			int i = 0;
			int pos = 0;
			while (i < adapter.data.size()) {
				ProductData data = adapter.data.get(i);
				if (categoryID == data.id) {
					foodList.setSelectionFromTop(pos, 0);
				} else {
					pos++;
					pos += data.products.size();
				}
				i++;
			}

		} catch (IOException | JSONException e) {}

	}

	/**
	 * English data is the default; Russian and Ukrainian devices get their own files. The asset
	 * must be a JSON array of category objects, each with `title`, `id` and a `products` array.
	 */
	private ArrayList<ProductData> getDataForAdapter() throws IOException, JSONException {

		String fileName = "measures_eng.json";
		if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Russian) {
			fileName = "measures.json";
		} else if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Ukrainian) {
			fileName = "measures_uk.json";
		}

		InputStream is = getAssets().open(IDSavedValues.JSON_DIRECTORY + fileName);
		// The buffer is sized from `available()` and filled by a single `read` call. The bytes are
		// then decoded with the platform default charset, which is UTF-8 on Android.
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		String jsonString = new String(buffer);

		JSONArray arr = new JSONArray(jsonString);
		ArrayList<ProductData> data = new ArrayList<ProductData>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject current = arr.getJSONObject(i);
			ProductData catData = new ProductData();
			catData.categoryName = current.getString("title");
			catData.id = current.getInt("id");
			catData.products = getProductsFromJSONArray(current);
			data.add(catData);
		}
		return data;
	}

	/**
	 * Each product object needs `title`, `weight`, `measure` and `image`. The first three are cast
	 * to String, so a numeric JSON value there throws ClassCastException. `measure` gets "x"
	 * appended, so "2" becomes "2x". The image file name, minus ".png", is looked up as a
	 * drawable; `getIdentifier` returns 0 when none matches.
	 */
	private ArrayList<Product> getProductsFromJSONArray(JSONObject current) throws JSONException {
		JSONArray productList = current.getJSONArray("products");
		ArrayList<Product> products = new ArrayList<Product>();
		for (int j = 0; j < productList.length(); j++) {
			JSONObject object = productList.getJSONObject(j);
			Product product = new Product();
			product.name = (String) object.get("title");
			product.weight = (String) object.get("weight");
			product.count = (String) object.get("measure") + "x";
			String img = object.getString("image");
			int resID = getResources().getIdentifier(img.replace(".png", ""), "drawable",
					getApplicationContext().getPackageName());
			product.resID = resID;
			products.add(product);
		}
		return products;
	}

	/**
	 * One row of the table. `toString` returns the name, which `getChildView` uses as the row
	 * title.
	 */
	private static class Product {
		private String name;
		private String weight;
		private String count;
		private int resID;

		public Product() {}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * One category: its header text, the id matched against CATEGORY_ID, and its rows.
	 */
	private static class ProductData {
		private ArrayList<Product> products;
		private String categoryName;
		private int id;
	}

	/**
	 * Groups are categories and children are their products, both read straight from `data`.
	 * `onCreate` also reads `data` directly to compute the scroll position.
	 */
	private class ExpandedProductAdaper extends BaseExpandableListAdapter {
		private Context context;
		private ArrayList<ProductData> data;

		private ExpandedProductAdaper(Context context, ArrayList<ProductData> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).products.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions. `hasStableIds` can report true only because `data` never
			// changes after construction.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A recycled row view is reused and only its texts and image are reset.
			View view = convertView;
			if (view == null) {
				view = View.inflate(context, R.layout.list_item_product_measurement, null);
			}

			Product product = data.get(groupPosition).products.get(childPosition);

			TextView title = (TextView) view.findViewById(R.id.product_name);
			title.setText(product.toString());

			TextView productWeightView = (TextView) view.findViewById(R.id.product_weight2);
			productWeightView.setText(String.valueOf(product.weight));

			TextView productCountView = (TextView) view.findViewById(R.id.product_count2);
			productCountView.setText(product.count);

			ImageView productPicture = null;
			if (productPicture == null) {
				productPicture = (ImageView) view.findViewById(R.id.product_image);
			}
			productPicture.setImageResource(product.resID);

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).products.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition).categoryName;
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Headers are inflated anew on every call, ignoring `convertView`.
			View view = View.inflate(context, R.layout.header_measurements, null);
			TextView title = (TextView) view.findViewById(R.id.product_name);
			title.setText(data.get(groupPosition).categoryName);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are display only and cannot be selected.
			return false;
		}
	}
}
