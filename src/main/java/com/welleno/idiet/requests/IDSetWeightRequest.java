/*
 * Sends a new body weight, stamped with the current time in seconds, to the setWeight endpoint.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDUtilities;

import java.util.HashMap;

import org.joda.time.DateTime;

public class IDSetWeightRequest extends IDRequest {

	public IDSetWeightRequest(Float weight, IDResponseListener responseListener) {
		
		super(responseListener);
		this.httpBody = new HashMap<String, String>();
		// Float.toString gives text such as "72.5", but very large or very small values come out
		// in exponent form.
		this.httpBody.put(WEIGHT, weight.toString());
		// Same seconds conversion as the activity-level request: getFixedMillis milliseconds
		// divided by 1000, with the remainder dropped.
		Long delta = IDUtilities.getFixedMillis(DateTime.now());
		delta = delta/1000;
		String srtDelta = String.valueOf(delta);
		this.httpBody.put(DATE, srtDelta);
	}

	private static final String WEIGHT = "weight";
	private static final String DATE = "date";

	@Override
	public String methodName() {
		return "me/setWeight";
	}	
	@Override
    public boolean delayedData() {
        return true;
    }

}
