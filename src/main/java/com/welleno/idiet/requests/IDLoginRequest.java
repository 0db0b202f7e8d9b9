/*
 * Builds an account/login request that posts the email under "login" and the password under
 * "pass", next to the shared access key, version and language fields.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

public class IDLoginRequest extends IDRequest {

	private static final String EMAIL = "login";
	private static final String PASS = "pass";

	public IDLoginRequest(String email, String password, IDResponseListener responseListener) {
		super(responseListener);
		httpBody = new HashMap<String, String>();
		
		httpBody.put(IDLoginRequest.EMAIL, email);
		httpBody.put(IDLoginRequest.PASS, password);
	}
	
	@Override
	public String methodName() {
		return "account/login";
	}
}
