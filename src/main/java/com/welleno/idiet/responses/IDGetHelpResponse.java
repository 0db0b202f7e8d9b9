/*
 * Builds one IDHelp for each element of the list array, passing the element's string to IDHelp's
 * constructor.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.models.IDHelp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDGetHelpResponse extends IDResponse {

	public ArrayList<IDHelp> helps = new ArrayList<IDHelp>();

	public IDGetHelpResponse(String responseData) throws JSONException {

		JSONObject jsonData = new JSONObject(responseData);	
		
		// A missing list key throws JSONException. An empty list leaves helps empty.
		JSONArray jsonArray = jsonData.getJSONArray("list");
		
		for (int i=0;i<jsonArray.length();i++){			
			IDHelp help = new IDHelp(jsonArray.getString(i));
			helps.add(help);
		}		
	}
}
