/*
 * Result of a diary deletion; the response text is never read.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;

public class IDDeleteFromDiaryResponse extends IDResponse {
	public IDDeleteFromDiaryResponse(String responseData) throws JSONException {
		super();
	}
}
