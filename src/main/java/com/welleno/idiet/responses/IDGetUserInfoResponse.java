/*
 * Parses the user's profile and copies each value into IDSavedValues.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.tools.IDSavedValues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IDGetUserInfoResponse extends IDResponse {
	
	public String name;
	public Integer height;
	public Integer sex;
	public Date birthday;

	public IDGetUserInfoResponse(String responseData) throws JSONException, ParseException {

		JSONObject jsonData = new JSONObject(responseData);		
		name = jsonData.getString(NAME);
		// Height and sex arrive as numeric text. Bad text throws NumberFormatException, which is
		// unchecked and so absent from the throws clause.
		height = Integer.parseInt(jsonData.getString(HEIGHT));
		sex = Integer.parseInt(jsonData.getString(SEX));
		// Uses the same dd.MM.yyyy pattern as IDSetUserInfoRequest, read in the default time zone.
		// Nothing is saved unless all four fields parse.
		SimpleDateFormat formatter=new SimpleDateFormat("dd.MM.yyyy");  	
		birthday = formatter.parse(jsonData.getString(BIRTHDAY));
		IDSavedValues.setBirthday(birthday);
		IDSavedValues.setHeight(height);
		IDSavedValues.setSex(sex);
		IDSavedValues.setName(name);
	}
	 
	
	private static final String NAME = "name";
	private static final String HEIGHT = "height";
	private static final String SEX = "sex";
	private static final String BIRTHDAY = "birthday";
	

}
