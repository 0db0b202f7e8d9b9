/*
 * Request that sends only the shared fields, posted to the faq/list action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetHelpRequest extends IDRequest {

	public IDGetHelpRequest(IDResponseListener responseListener) {
		super(responseListener);
	}

	@Override
	public String methodName() {
		return "faq/list";
	}
}
