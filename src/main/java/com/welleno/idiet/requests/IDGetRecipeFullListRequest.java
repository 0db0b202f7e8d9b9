/*
 * Request that sends only the shared fields, posted to the recipe/fullList action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetRecipeFullListRequest extends IDRequest {
	
	public IDGetRecipeFullListRequest(IDResponseListener responseListener) {
		super(responseListener);
	}
	
	@Override
	public String methodName() {
		return "recipe/fullList";
	}
}
