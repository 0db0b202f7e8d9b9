/*
 * Request that sends only the shared fields, posted to the food/lastModified action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetLastUpdateRequest extends IDRequest {

	public IDGetLastUpdateRequest(IDResponseListener responseListener) {
		super(responseListener);
	}
	
	@Override
	public String methodName() {
		return "food/lastModified";
	}
	
}
