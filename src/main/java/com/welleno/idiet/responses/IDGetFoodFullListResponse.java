/*
 * Keeps the raw food-list response text for the caller to parse; nothing is parsed here.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;

public class IDGetFoodFullListResponse extends IDResponse {
	
	public String responseData;

	public IDGetFoodFullListResponse(String responseData) throws JSONException {		
		super();
		this.responseData = responseData;
	}

}
