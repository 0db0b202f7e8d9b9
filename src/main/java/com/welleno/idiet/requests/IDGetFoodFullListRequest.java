/*
 * Request that sends only the shared fields, posted to the food/fullList action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetFoodFullListRequest extends IDRequest {

	public IDGetFoodFullListRequest(IDResponseListener responseListener) {
		super(responseListener);
	}
	
	@Override
	public String methodName() {
		return "food/fullList";
	}
	
}
