/*
 * Result of deleting a custom product; the response text is ignored.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;

public class IDDeleteCustomProductResponse extends IDResponse {
	public IDDeleteCustomProductResponse(String responseData) throws JSONException {
		super();
	}
}
