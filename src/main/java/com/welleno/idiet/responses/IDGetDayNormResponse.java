/*
 * Parses the weightInfo array into IDDayNorm objects, one per element in array order, each holding
 * weight, activity level and date.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.models.IDDayNorm;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDGetDayNormResponse extends IDResponse {
	
	public ArrayList<IDDayNorm> dayNorms = new ArrayList<IDDayNorm>();
	
	public IDGetDayNormResponse(String responseData) throws JSONException {
	
		JSONObject responseObject = new JSONObject(responseData);
		
		JSONArray dayNormArray = responseObject.getJSONArray("weightInfo");
		for (int i = 0; i < dayNormArray.length(); i++) {
			IDDayNorm dayNorm = new IDDayNorm();
			JSONObject dayNormObject = dayNormArray.getJSONObject(i);
			// A non-numeric weight makes Float.valueOf throw, which aborts the whole parse.
			dayNorm.Weight = Float.valueOf(dayNormObject.getString("weight"));
			String paLevelString = dayNormObject.getString("activityLevel");
			// A level given as the text "null" (in any case) falls back to the level saved in
			// IDSavedValues instead of failing in Integer.valueOf.
			if (paLevelString != null && !paLevelString.equalsIgnoreCase("null")){
				dayNorm.PALevel = Integer.valueOf(paLevelString);
			} else {
				dayNorm.PALevel = IDSavedValues.getUserPALevel();
			}
			// The date arrives in seconds and is multiplied by 1000 for Joda, so 86400 becomes
			// 86400000.
			Long date = Long.valueOf(dayNormObject.getString("date"));
			dayNorm.setDate(new DateTime(date*1000));
			dayNorms.add(dayNorm);
		}
		
	}

	
}
