/*
 * Request that sends only the shared fields, posted to the me/getPhysicalActivityLevel action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetPALevelRequest extends IDRequest {

	public IDGetPALevelRequest(IDResponseListener responseListener) {
		super(responseListener);
	}
	
	@Override
	public String methodName() {
		return "me/getPhysicalActivityLevel";
	}
	
}
