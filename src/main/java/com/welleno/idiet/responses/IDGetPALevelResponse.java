/*
 * Reads the activity level and its date in seconds, then stores the level in IDSavedValues, where
 * IDGetDayNormResponse finds its fallback.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.tools.IDSavedValues;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IDGetPALevelResponse extends IDResponse {

	public Integer level;
	public Date date; 

	public IDGetPALevelResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);		
		level = Integer.parseInt(jsonData.getString(LEVEL));
		// Seconds times 1000 gives the milliseconds java.util.Date expects.
		Long dateLong = Long.parseLong(jsonData.getString(DATE)) * 1000;
		date = new Date (dateLong);
		
		// The level is saved only after both fields have parsed.
		IDSavedValues.setUserPALevel(level);
		
	}
	
	private static final String LEVEL = "level";
	private static final String DATE = "date";
}
