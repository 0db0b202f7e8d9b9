/*
 * Records a payment for a named service. The constructor keeps the service string in a public
 * field and also sends it as the only form value.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

public class IDSetPaymentRequest extends IDRequest {

	private static final String SERVICE = "service";
	
	/**
	 * Service names callers can pass in. They are sent verbatim as the service value, so the text
	 * itself is what reaches the server.
	 */
	public static final String ANALYSIS_PAYMENT = "diaryAnalisys";
	public static final String RECIPE_PAYMENT = "recipe";
	public String service;

	public IDSetPaymentRequest(String service, IDResponseListener responseListener) {
		
		super(responseListener);
		this.service = service;
		
		this.httpBody = new HashMap<String, String>();
		this.httpBody.put(SERVICE, service);
	}

	@Override
	public String methodName() {
		return "payment/set";
	}
	@Override
    public boolean delayedData() {
        return true;
    }

}
