/*
 * Loads a list of food groups and their products from a JSON asset chosen by device language, and
 * shows it as an expandable list with every group expanded. onCreate calls getDataFromJSON, which
 * fills listOfProductGroups. It then calls fillGroupAndChildData, which turns that model into the
 * parallel groupData and childData map lists. Finally it hands both lists to a
 * SimpleExpandableListAdapter. The NAME and CALORIES keys link the maps to the row views, so
 * parsing must finish before the maps are built and the adapter is created.
 */
package com.welleno.idiet.activities.dailyNorms;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodInterchangeabilityActivity  extends FlurrySessionActivity {
	/**
	 * Map keys used by both group and child maps; the adapter's from-arrays name the same keys, so
	 * changing one means changing both.
	 */
	private static final String NAME = "NAME";
	private static final String CALORIES = "CALORIES";

	private ArrayList<ProductGroup> listOfProductGroups;

	/**
	 * Entry i of groupData is the header for the child list at entry i of childData; the adapter
	 * pairs them by position.
	 */
	private List<Map<String, String>> groupData;
	private List<List<Map<String, String>>> childData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_food_interchangeability);

		((TextView)findViewById(R.id.top_panel_title)).setText(R.string.food_interchangeability);
		
		// Created before parsing, so if parsing throws, only the error is printed and the list
		// stays empty or partly filled, never null; the screen still opens.
		listOfProductGroups = new ArrayList<ProductGroup>();
		try {
			getDataFromJSON();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fillGroupAndChildData();

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandebleList);
		SimpleExpandableListAdapter mAdapter = new SimpleExpandableListAdapter(
				this, 
				groupData,
				R.layout.list_item_food_interchangeability_header,
				new String[] { NAME, CALORIES },
				new int[] { R.id.product_name, R.id.product_weight2 }, 
				childData,
				R.layout.list_item_food_interchangeability,
				new String[] { NAME, CALORIES },
				new int[] { R.id.product_name, R.id.product_weight2 }
				);
		listView.setAdapter(mAdapter);

		// getGroupCount equals the number of parsed groups, so each group is opened once the
		// adapter is set.
		for (int i = 0; i < mAdapter.getGroupCount(); i++)
			listView.expandGroup(i);
	}

	private void getDataFromJSON() throws IOException, JSONException{
		String fileName = "interchangeability_eng.json";
		// 0 - Russian, 2 - Ukrainian, anything else falls back to English
		if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Russian){
			fileName = "interchangeability.json";
		} else if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Ukrainian){
			fileName = "interchangeability_uk.json";
		}
		InputStream is = getAssets().open(IDSavedValues.JSON_DIRECTORY + fileName);
		// Reads the whole asset into a buffer sized by available(), then decodes it with the
		// platform default charset.
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		String bufferString = new String(buffer);

		// The asset must be a top-level array of objects, each with "title", "calories" and a
		// "products" array of objects that also have "title" and "calories"; those values must be
		// JSON strings, since a number fails the (String) cast with ClassCastException.
		JSONArray jsonArray = new JSONArray(bufferString);
		for (int b = 0; b < jsonArray.length(); b++){
			JSONObject anObject = jsonArray.getJSONObject(b);

			ProductGroup productGroup = new ProductGroup();
			productGroup.name = (String) anObject.get("title");
			// Only group calories get a space and the gr_ unit string appended, e.g. "120" becomes
			// "120 " followed by that text; product calories are shown raw.
			productGroup.calories = (String) anObject.get("calories") + " " + 
					getResources().getString(R.string.gr_);
			
			// This local shadows the groupData field inside this method only.
			JSONArray groupData = (JSONArray) anObject.get("products");
			ArrayList<Product> productList = new ArrayList<Product>();
			for(int ii = 0; ii < groupData.length(); ii++){
				JSONObject productJSON = groupData.getJSONObject(ii);
				Product product = new Product();
				product.name = (String) productJSON.get("title");
				product.calories = (String) productJSON.get("calories");
				
				productList.add(product);
			}
			productGroup.products = productList;
			listOfProductGroups.add(productGroup);
		}
	}

	/**
	 * Builds new lists on every call, discarding earlier ones, and keeps the order of
	 * listOfProductGroups.
	 */
	private void fillGroupAndChildData(){
		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();


		for (int i = 0; i < listOfProductGroups.size(); i++) {
			ProductGroup productGroup = listOfProductGroups.get(i);

			Map<String, String> curGroupMap = new HashMap<String, String>();
			// The map is added before it is filled; the list holds the same reference, so the
			// later puts still show up.
			groupData.add(curGroupMap);
			curGroupMap.put(NAME, productGroup.name);
			curGroupMap.put(CALORIES, productGroup.calories);

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			for (int j = 0; j < productGroup.products.size(); j++) {
				Product product = productGroup.products.get(j);
				
				Map<String, String> curChildMap = new HashMap<String, String>();
				children.add(curChildMap);
				curChildMap.put(NAME, product.name);
				curChildMap.put(CALORIES, product.calories);
			}
			childData.add(children);
		}
	}


	private static class Product {
		private String name;
		private String calories;

		@Override
		public String toString() {
			return name;
		}
	}

	private static class ProductGroup {
		private String name;
		private String calories;
		private ArrayList<Product> products;

		@Override
		public String toString() {
			return name;
		}
	}
}
