/*
 * Builds a food/remove_custom request that sends the product id under the key "id".
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

public class IDDeleteCustomProductRequest extends IDRequest {

	public String Id;
	
	private static final String PRODUCT_ID = "id";

	public IDDeleteCustomProductRequest(String id, IDResponseListener responseListener) {
		super(responseListener);
		Id = id;
		httpBody = new HashMap<String, String>();
		
		httpBody.put(IDDeleteCustomProductRequest.PRODUCT_ID, id);
		
	}
	
	@Override
	public String methodName() {
		return "food/remove_custom";
	}
	
	/**
	 * True, so a failed connection puts this request in the delayed queue for replay.
	 */
	@Override
	public boolean delayedData() {
		return true;
	}
}
