/*
 * Result of an eat request; the response text is ignored entirely.
 */
package com.welleno.idiet.responses;

public class IDEatResponse extends IDResponse {
	public IDEatResponse(String responseData) {
		super();
	}
}
