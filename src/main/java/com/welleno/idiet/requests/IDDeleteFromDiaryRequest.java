/*
 * Builds a diary/delete_food request carrying a food id and a date, and marks it for replay when
 * the server cannot be reached.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

import org.joda.time.DateTime;

public class IDDeleteFromDiaryRequest extends IDRequest {

	private static final String FOOD_ID = "food_id";
	private static final String TIMESTAMP = "date";
	
	public IDDeleteFromDiaryRequest(IDResponseListener responseListener, DateTime activeDate, Integer foodId) {
		super(responseListener);
		httpBody = new HashMap<String, String>();
		// The date is sent as whole seconds since the epoch, and integer division drops the
		// milliseconds, e.g. 90,500 ms gives "90".
		httpBody.put(IDDeleteFromDiaryRequest.TIMESTAMP, String.valueOf(activeDate.getMillis() / 1000));
		httpBody.put(IDDeleteFromDiaryRequest.FOOD_ID, foodId.toString());
	}
	
	@Override
	public String methodName() {
		return "diary/delete_food";
	}
	
	@Override
	public boolean delayedData() {
		return true;
	}
}
