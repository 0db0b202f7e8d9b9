/*
 * Request that sends only the shared fields, posted to the diary/weightInfo action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetDayNormRequest extends IDRequest {
	
	public IDGetDayNormRequest(IDResponseListener responseListener) {
		super(responseListener);
	}
	
	@Override
	public String methodName() {
		return "diary/weightInfo";
	}
}
