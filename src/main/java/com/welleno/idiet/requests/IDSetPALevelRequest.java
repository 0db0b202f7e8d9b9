/*
 * Sends the user's physical activity level together with the current time in seconds. The
 * constructor fills httpBody, and methodName names the endpoint.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDUtilities;

import java.util.HashMap;

import org.joda.time.DateTime;

public class IDSetPALevelRequest extends IDRequest {

public IDSetPALevelRequest(Integer level, IDResponseListener responseListener) {
		
		super(responseListener);
		
		this.httpBody = new HashMap<String, String>();
		// level.toString() throws NullPointerException when level is null.
		this.httpBody.put(LEVEL, level.toString());
		
		// The millisecond value is divided by 1000 with integer division, so 12345678 becomes
		// "12345".
		Long delta = IDUtilities.getFixedMillis(DateTime.now());
		delta = delta/1000;
		String srtDelta = String.valueOf(delta); 
		this.httpBody.put(DATE, srtDelta);
		
	}

	private static final String LEVEL = "level";
	private static final String DATE = "date";

	@Override
	public String methodName() {
		return "me/setPhysicalActivityLevel";
	}
	@Override
    public boolean delayedData() {
        return true;
    }

}
