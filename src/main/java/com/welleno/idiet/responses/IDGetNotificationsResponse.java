/*
 * Copies each element of the notifications array into an IDNotification holding its title and msg
 * text, keeping array order.
 */
package com.welleno.idiet.responses;

import com.welleno.idiet.models.IDNotification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDGetNotificationsResponse extends IDResponse {

	
	public ArrayList<IDNotification> notifications = new ArrayList<IDNotification>();
	
	public IDGetNotificationsResponse(String responseData) throws JSONException {		
		super();
		
		JSONObject responseObject = new JSONObject(responseData);
		JSONArray notificationsList = responseObject.getJSONArray("notifications");
		for (int i = 0; i < notificationsList.length(); i++) {

			IDNotification notification = new IDNotification();
			// Every element needs both title and msg. A missing key in any element throws, so no
			// response object is produced.
			notification.Title = (notificationsList.getJSONObject(i).getString("title"));
			notification.Message = (notificationsList.getJSONObject(i).getString("msg"));
			notifications.add(notification);
		}
		
	}
}
