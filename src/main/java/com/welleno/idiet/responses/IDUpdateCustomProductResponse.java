/*
 * Wraps a server reply in an IDResponse subtype whose constructor reads nothing from the given
 * text.
 */
package com.welleno.idiet.responses;

public class IDUpdateCustomProductResponse extends IDResponse {

    public IDUpdateCustomProductResponse(String responseData) {
        //nothing
    }
}
