/*
 * Builds an account/forgotPass request that sends the email under the form key "login", and it is
 * not queued when the connection fails.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

public class IDForgotPasswordRequest extends IDRequest {
	
	private static final String EMAIL = "login";
	
	public IDForgotPasswordRequest(String email, IDResponseListener responseListener) {
		super(responseListener);
		httpBody = new HashMap<String, String>();
		httpBody.put(IDForgotPasswordRequest.EMAIL, email);
	}

	@Override
	public String methodName() {
		return "account/forgotPass";
	}
}
