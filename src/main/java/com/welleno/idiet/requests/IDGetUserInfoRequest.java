/*
 * Request that sends only the shared fields, posted to the me/getInfo action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetUserInfoRequest extends IDRequest {

	public IDGetUserInfoRequest(IDResponseListener responseListener) {
		super(responseListener);
	}

	@Override
	public String methodName() {
		return "me/getInfo";
	}
}
