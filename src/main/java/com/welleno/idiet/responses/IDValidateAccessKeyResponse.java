/*
 * Wraps a server reply in an IDResponse subtype whose constructor reads nothing from the given
 * text.
 */
package com.welleno.idiet.responses;

public class IDValidateAccessKeyResponse extends IDResponse {

    public IDValidateAccessKeyResponse(String responseData) {
        //nothing
    }
}
