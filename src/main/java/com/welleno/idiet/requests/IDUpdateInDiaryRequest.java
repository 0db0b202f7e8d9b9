/*
 * Changes the amount of one food entry in the diary, identified by a day and a food id, through
 * diary/update_food.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

import org.joda.time.DateTime;

public class IDUpdateInDiaryRequest extends IDRequest {

	public IDUpdateInDiaryRequest(IDResponseListener responseListener, DateTime date, Integer foodId, String newAmount) {
		super(responseListener);
		
		this.httpBody = new HashMap<String, String>();
		// getMillis()/1000 turns Joda milliseconds into whole seconds, so 86400999 becomes 86400.
		// Unlike the weight request, it uses the caller's date directly, without getFixedMillis.
		this.httpBody.put(TIMESTAMP, String.valueOf(date.getMillis()/1000));
		this.httpBody.put(FOOD_ID, foodId.toString());
		// newAmount is already a string and is sent untouched.
		this.httpBody.put(NEW_AMOUNT, newAmount);
		
	}

	private static final String TIMESTAMP = "date";
	private static final String FOOD_ID = "food_id";
	private static final String NEW_AMOUNT = "new_amount";

	@Override
	public String methodName() {
		return "diary/update_food";
	}
	@Override
    public boolean delayedData() {
        return true;
    }

}
