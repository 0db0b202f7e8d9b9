/*
 * Wraps a server reply in an IDResponse subtype whose constructor reads nothing from the given
 * text.
 */
package com.welleno.idiet.responses;

public class IDSetWeightResponse extends IDResponse {

    public IDSetWeightResponse(String responseData) {
        //nothing
    }
}
