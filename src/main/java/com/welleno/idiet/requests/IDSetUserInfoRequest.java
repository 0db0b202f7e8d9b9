/*
 * Sends the user's profile (name, height and sex as numbers, and birthday) to the setInfo
 * endpoint, converting each value to text in the constructor.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.responses.IDResponseListener;

import java.util.HashMap;

import org.joda.time.DateTime;

public class IDSetUserInfoRequest extends IDRequest {

	public IDSetUserInfoRequest(String name, Integer height, Integer sex, DateTime birthday, IDResponseListener responseListener) {
		
		super(responseListener);
		this.httpBody = new HashMap<String, String>();
		this.httpBody.put(NAME, name);
		// height and sex must be non-null, because toString on a null Integer throws.
		this.httpBody.put(HEIGHT, height.toString());
		this.httpBody.put(SEX, sex.toString());
		// Joda pads day and month to two digits, so day 5 of month 3 becomes "05.03." followed by
		// the four-digit year. IDGetUserInfoResponse parses this same pattern.
		this.httpBody.put(BIRTHDAY, birthday.toString("dd.MM.yyyy"));
	}

	private static final String NAME = "name";
	private static final String HEIGHT = "height";
	private static final String SEX = "sex";
	private static final String BIRTHDAY = "birthday";

	@Override
	public String methodName() {
		return "me/setInfo";
	}	
	@Override
    public boolean delayedData() {
        return true;
    }
}
