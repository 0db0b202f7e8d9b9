/*
 * Request that sends only the shared fields, posted to the diary/foodLog action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetFoodLogRequest extends IDRequest {

	public IDGetFoodLogRequest(IDResponseListener responseListener) {
		super(responseListener);
	}
	
	@Override
	public String methodName() {
		return "diary/foodLog";
	}
}
