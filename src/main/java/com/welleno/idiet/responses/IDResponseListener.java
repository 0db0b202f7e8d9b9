package com.welleno.idiet.responses;

import com.welleno.idiet.requests.IDRequest;

/**
 * Callback for finished requests, receiving the request together with either its parsed response
 * or an IDError.
 */
public interface IDResponseListener {
	
	public void requestFinishedWithResponse(IDRequest request, IDResponse response);
	public void requestFinishedWithError(IDRequest request, IDError error);
	

}
