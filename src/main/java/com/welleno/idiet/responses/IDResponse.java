/*
 * Base type the response classes extend; both constructors do nothing.
 */
package com.welleno.idiet.responses;

public class IDResponse {
	public IDResponse(String responseString) {}

	public IDResponse() {}
	
}
