/*
 * Builds a payment/get request naming the service being paid for. The service is sent under the
 * key "service" and is also kept in a public field.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

public class IDGetPaymentRequest extends IDRequest {

	private static final String SERVICE = "service";
	
	/**
	 * Values that callers pass as the service argument.
	 */
	public static final String ANALYSIS_PAYMENT = "diaryAnalisys";
	public static final String RECIPE_PAYMENT = "recipe";
	
	public String service;
	
	public IDGetPaymentRequest(String service, IDResponseListener responseListener) {
		super(responseListener);
		this.service = service;
		
		httpBody = new HashMap<String, String>();
		httpBody.put(IDGetPaymentRequest.SERVICE, service);
	}

	@Override
	public String methodName() {
		return "payment/get";
	}
}
