/*
 * Extracts the accessKey string from a login response. A missing key throws JSONException.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class IDLoginResponse extends IDResponse {

	public String accessKey;
	

	public IDLoginResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);		

		this.accessKey = jsonData.getString(ACCESS_KEY);
	}
	 
	
	private static final String ACCESS_KEY = "accessKey";
	

}
