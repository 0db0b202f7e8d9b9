/*
 * Request that sends only the shared fields, posted to the me/getWeight action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetWeightRequest extends IDRequest {

	public IDGetWeightRequest(IDResponseListener responseListener) {
		super(responseListener);
	}
	
	@Override
	public String methodName() {
		return "me/getWeight";
	}
}
