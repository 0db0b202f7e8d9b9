/*
 * Result of erasing the diary; the response text is never parsed.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;

public class IDEraseDiaryResponse extends IDResponse {
	public IDEraseDiaryResponse(String responseData) throws JSONException {
		super();
	}
}
