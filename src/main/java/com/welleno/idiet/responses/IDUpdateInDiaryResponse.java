/*
 * Wraps a server reply in an IDResponse subtype; the constructor declares JSONException but its
 * body reads nothing.
 */
package com.welleno.idiet.responses;

import org.json.JSONException;

public class IDUpdateInDiaryResponse extends IDResponse {

    public IDUpdateInDiaryResponse(String responseData) throws JSONException {
    }
}
