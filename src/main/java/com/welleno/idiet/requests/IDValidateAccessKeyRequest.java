/*
 * Sends an access key to account/validateKey under the accessKey form field.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDValidateAccessKeyRequest extends IDRequest {
	

	private static final String ACCESS_KEY = "accessKey";

	public IDValidateAccessKeyRequest(String accessKey, IDResponseListener responseListener) {
		
		super(responseListener);		
		// No new map is created here, so the key is written into whatever map httpBody holds after
		// super returns.
		httpBody.put(ACCESS_KEY, accessKey);
	}

	@Override
	public String methodName() {
		return "account/validateKey";
	}

}
