/*
 * Reads the server's last-update time from the time field, sent as a seconds string, into a Joda
 * DateTime.
 */
package com.welleno.idiet.responses;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class IDGetLastUpdateResponse extends IDResponse {

	public String accessKey;
	public DateTime date; 

	public IDGetLastUpdateResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);		
		// "1500" becomes 1500000 ms. Non-digit text makes parseLong throw NumberFormatException.
		Long lastUpdateDeltaSeconds = Long.parseLong(jsonData.getString(DATE));
		date = new DateTime(lastUpdateDeltaSeconds * 1000);		
	}
	
	private static final String DATE = "time";
}
