/*
 * Request that sends no fields of its own beyond the shared ones, posted to the
 * me/getNotifications action.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

public class IDGetNotificationsRequest extends IDRequest {

    public IDGetNotificationsRequest(IDResponseListener responseListener) {
        super(responseListener);
    }
    
    @Override
    public String methodName() {
        return "me/getNotifications";
    }
}
