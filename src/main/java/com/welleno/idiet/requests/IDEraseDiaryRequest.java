/*
 * Request that sends only the shared fields, posted to the diary/erase action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDEraseDiaryRequest extends IDRequest {

	public IDEraseDiaryRequest(IDResponseListener responseListener) {
		super(responseListener);
	}

	@Override
	public String methodName() {
		return "diary/erase";
	}
}
