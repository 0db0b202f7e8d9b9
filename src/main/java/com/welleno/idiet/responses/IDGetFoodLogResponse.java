/*
 * Turns the log array into IDFood entries carrying id, amount, date and type, appended in array
 * order.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.models.IDFood;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDGetFoodLogResponse extends IDResponse {
	
	
	public ArrayList<IDFood> foods = new ArrayList<IDFood>();
	
	public IDGetFoodLogResponse(String responseData) throws JSONException {		
		super();
		
		JSONObject responseObject = new JSONObject(responseData);
		JSONArray foodsList = responseObject.getJSONArray("log");
		for (int i = 0; i < foodsList.length(); i++) {
			JSONObject foodObject = foodsList.getJSONObject(i);
			IDFood food = new IDFood();
			food.FoodId = foodObject.getInt("id");
			// getInt truncates a fractional amount, so 2.7 becomes 2.
			food.Amount = foodObject.getInt("amount");
			// The raw long goes straight to setDate, without the seconds-to-milliseconds scaling
			// that the other responses apply.
			food.setDate(Long.valueOf(foodObject.getLong("date")));
			food.Type = foodObject.getString("type");
			foods.add(food);
		}
		
	}

}
