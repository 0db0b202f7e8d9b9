/*
 * Extracts the accessKey string from a registration response. A missing key throws JSONException.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class IDRegisterResponse extends IDResponse {

	public String accessKey;
	public IDRegisterResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);		
		accessKey = jsonData.getString(ACCESS_KEY);
		
	}
	private static final String ACCESS_KEY = "accessKey";
	

}
