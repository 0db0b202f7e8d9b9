/*
 * Keeps a persisted queue of requests that failed to reach the server, stored through
 * IDSavedValues as one JSON array string whose elements are IDDelayedRequest JSON objects. Each
 * writer reads the whole string, changes the array and writes it back. A null stored value means
 * no queue. A stored string that fails to parse surfaces as IllegalArgumentException.
 */
package com.welleno.idiet.requests;

import com.welleno.idiet.models.IDDelayedRequest;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IDDelayedData {

	/**
	 * Appends at the end of the stored array, or starts a one-element array when nothing is stored
	 * yet.
	 */
	public static void addRequestInDelayedQueue(IDDelayedRequest delayedRequest) {
		String queue = IDSavedValues.delayedQueue();
		if (queue != null) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(queue);
				jsonArray.put(delayedRequest.jsonObject());
				IDSavedValues.setDelayedQueue(jsonArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				throw new IllegalArgumentException(e.getMessage());
			}
		}
		else {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(delayedRequest.jsonObject());
			IDSavedValues.setDelayedQueue(jsonArray.toString());
		}
	}
	
	public static void saveDelayedQueue(ArrayList<IDDelayedRequest> request) {
		// Clearing first makes the loop rebuild the queue from scratch, so an empty list leaves
		// the stored value null rather than an empty array.
		IDSavedValues.setDelayedQueue(null);
		for (IDDelayedRequest delayedRequest : request) {
			addRequestInDelayedQueue(delayedRequest);
		}
	}
	
	public static void removeRequestInDelayedQueue(IDDelayedRequest delayedRequest) {
		String queue = IDSavedValues.delayedQueue();
		if (queue != null) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(queue);
				ArrayList<IDDelayedRequest> requests = new ArrayList<IDDelayedRequest>(); 
				for (int i = 0; i < jsonArray.length(); i++) {
					IDDelayedRequest request = new IDDelayedRequest(jsonArray.getJSONObject(i));
					// An entry is dropped when both its body and its method name match, ignoring
					// case, so every duplicate of the request goes at once.
					if (!(request.body.equalsIgnoreCase(delayedRequest.body) && request.methodName.equalsIgnoreCase(delayedRequest.methodName))) {
						requests.add(request);
					}
				}
				IDDelayedData.saveDelayedQueue(requests);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new IllegalArgumentException(e.getMessage());
			}
		}
	}
	
	public static ArrayList<IDDelayedRequest> getRequestsFromDelayedQueue() {
		ArrayList<IDDelayedRequest> requests = new ArrayList<IDDelayedRequest>();
		
		String queue = IDSavedValues.delayedQueue();
		try {
			if (queue != null) {
				JSONArray jsonArray = new JSONArray(queue);
				for (int i = 0; i < jsonArray.length(); i++) {
					requests.add(new IDDelayedRequest(jsonArray.getJSONObject(i)));
				}
			}
			else {
				// Null, not an empty list, means no queue is stored, so callers must check for it.
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
		
		return requests;
	}
}
