/*
 * Result of setting the activity level; the response text is ignored.
 */
package com.welleno.idiet.responses;

public class IDSetPALevelResponse extends IDResponse {

	public IDSetPALevelResponse(String responseData) {
	}
}
