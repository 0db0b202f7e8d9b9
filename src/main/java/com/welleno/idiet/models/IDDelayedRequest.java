/*
 * Holds a pending call as a method name and a body string. jsonObject writes these under the keys
 * methodName and body, and the JSONObject constructor reads them back, so the two form a round
 * trip.
 */
package com.welleno.idiet.models;

import org.json.JSONException;
import org.json.JSONObject;

public class IDDelayedRequest
{
	public String methodName;
	public String body;

	public IDDelayedRequest(String methodName, String body)
	{
		this.methodName = methodName;
		this.body = body;
	}

	public JSONObject jsonObject()
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("methodName", methodName);
			object.put("body", body);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}

		return object;
	}

	/**
	 * A missing key, which includes a null field that put left out, ends in
	 * IllegalArgumentException rather than a null field.
	 */
	public IDDelayedRequest(JSONObject obj)
	{
		try
		{
			methodName = obj.getString("methodName");
			body = obj.getString("body");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
