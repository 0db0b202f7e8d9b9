/*
 * Reads the id the server gives a new custom product. getInt throws JSONException if id is
 * missing.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class IDSetCustomProductResponse extends IDResponse {
	
	public Integer Id;

	public IDSetCustomProductResponse(String responseData) throws JSONException {		
		super();
		JSONObject json = new JSONObject(responseData);
		Id = json.getInt("id");
	}
}
