/*
 * Help item holding a question, an answer and an author, filled by hand or parsed from a JSON
 * string.
 */
package com.welleno.idiet.models;

import org.json.JSONException;
import org.json.JSONObject;

public class IDHelp {

	public String Question;
	public String Answer;
	public String Author;
	public Integer EntityId;

	public IDHelp() {
	}

	/**
	 * Needs the answer, question and author keys, and EntityId is not read; any parse failure
	 * becomes IllegalArgumentException with a fixed message.
	 */
	public IDHelp(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			Answer = jsonObj.getString ("answer");
			Question = jsonObj.getString ("question");
			Author = jsonObj.getString ("author");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new IllegalArgumentException ("Parse IDHelp failed");
		}
	}
}
