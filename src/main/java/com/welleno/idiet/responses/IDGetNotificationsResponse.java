package com.welleno.idiet.responses;

import com.welleno.idiet.models.IDNotification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds title and message pairs from the "notifications" array, one per element in the same
 * order.
 */
public class IDGetNotificationsResponse extends IDResponse {

	
	public ArrayList<IDNotification> notifications = new ArrayList<IDNotification>();
	
	public IDGetNotificationsResponse(String responseData) throws JSONException {		
		super();
		
		JSONObject responseObject = new JSONObject(responseData);
		JSONArray foodsList = responseObject.getJSONArray("notifications");
		for (int i = 0; i < foodsList.length(); i++) {

			IDNotification food = new IDNotification();
			// Both the "title" and "msg" keys are required; if either is missing, a JSONException
			// aborts the whole parse.
			food.Title = (foodsList.getJSONObject(i).getString("title"));
			food.Message = (foodsList.getJSONObject(i).getString("msg"));
			notifications.add(food);
		}
		
	}
}
