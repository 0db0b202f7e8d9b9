/*
 * Reads the current weight, its time in seconds and a min/max norm range, then saves the weight
 * locally.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.tools.IDSavedValues;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IDGetWeightResponse extends IDResponse {

	public String accessKey;
	public Float weight;
	public Date date; 
	public Integer maxNorm;
	public Integer minNorm;

	public IDGetWeightResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);		
		weight = Float.parseFloat(jsonData.getString(WEIGHT));
		// Seconds times 1000 gives java.util.Date milliseconds.
		Long lastUpdateDeltaSeconds = Long.parseLong(jsonData.getString(DATE));
		date = new Date(lastUpdateDeltaSeconds * 1000);
		// norm must be a nested object with integer max and min. If it is missing, the constructor
		// throws before the weight is saved.
		JSONObject norm = jsonData.getJSONObject(NORM);
		maxNorm = norm.getInt(MAX);
		minNorm = norm.getInt(MIN);
		IDSavedValues.setWeight(weight);
		
	}
	 
	
	private static final String WEIGHT = "weight";
	private static final String DATE = "date";
	private static final String NORM = "norm";
	private static final String MAX = "max";
	private static final String MIN = "min";
}
