/*
 * Result of a password reset request; the response text is ignored.
 */
package com.welleno.idiet.responses;

public class IDForgotPasswordResponse extends IDResponse {
	public IDForgotPasswordResponse(String responseData) {
		super();
	}
}
