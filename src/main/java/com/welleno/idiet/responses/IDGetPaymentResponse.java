/*
 * Collects payment times from the timePaid array. Each element is a seconds string that becomes a
 * java.util.Date.
 */
package com.welleno.idiet.responses;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDGetPaymentResponse extends IDResponse {

	public ArrayList<Date> timePaids = new ArrayList<Date>(); 

	public IDGetPaymentResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);		
		
		JSONArray timePaidsArray = jsonData.getJSONArray(TIMEPAID);
		
		for(int i = 0; i < timePaidsArray.length(); i++) {
			// "60" becomes 60000 ms. A non-numeric element throws NumberFormatException and stops
			// the parse.
			Date timePaid = new Date(Long.parseLong(timePaidsArray.getString(i))*1000);
			timePaids.add(timePaid);
		}
	}
	
	private static final String TIMEPAID = "timePaid";
}
