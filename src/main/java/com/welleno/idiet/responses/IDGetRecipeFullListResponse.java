/*
 * Builds one IDRecipe for each element of the list array, passing the element's string to
 * IDRecipe's constructor.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.models.IDRecipe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDGetRecipeFullListResponse extends IDResponse {

	public ArrayList<IDRecipe> recipes = new ArrayList<IDRecipe>();

	public IDGetRecipeFullListResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);	
		
		// A missing list key throws JSONException. Array order is kept in recipes.
		JSONArray jsonArray = jsonData.getJSONArray("list");
		
		for (int i=0;i<jsonArray.length();i++){			
			IDRecipe recipe = new IDRecipe(jsonArray.getString(i));
			recipes.add(recipe);
		}		
	}
}
