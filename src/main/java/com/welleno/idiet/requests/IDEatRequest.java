/*
 * Builds a me/eat request whose food field is a JSON array string, one object per food with its
 * weight, id and type, plus the date in epoch seconds. Both the two-argument constructor and a
 * null date fall back to the current time.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.responses.IDResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDEatRequest extends IDRequest {

	private static final String FOOD = "food";
	private static final String DATE = "date";
	
	public IDEatRequest(ArrayList<IDFood> foods, IDResponseListener responseListener) throws JSONException {
		this(foods, DateTime.now(), responseListener);
	}
	
	public IDEatRequest(ArrayList<IDFood> foods, DateTime date, IDResponseListener responseListener) throws JSONException {
		super(responseListener);
		if (date == null) {
			date = DateTime.now();
		}
		httpBody = new HashMap<String, String>();
		JSONArray json = new JSONArray();
		// An empty list still sends the field, as the string "[]".
		for (IDFood f : foods) {
			JSONObject o = new JSONObject();
			o.put("weight", f.Amount);
			o.put("id", f.FoodId);
			o.put("type", f.Type);
			json.put(o);
		}

		httpBody.put(IDEatRequest.FOOD, json.toString());
		// Seconds are truncated, so 1,500 ms becomes "1".
		httpBody.put(IDEatRequest.DATE, String.valueOf(date.getMillis() / 1000));
	}
	
	@Override
	public String methodName() {
		return "me/eat";
	}
	
	@Override
	public boolean delayedData() {
		return true;
	}
}
