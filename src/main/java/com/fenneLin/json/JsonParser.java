/*
 * Parses the text once in the constructor and hands out its arrays wrapped as JsonArray.
 */
package com.fenneLin.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a JSON object's text (on org.json); a malformed text throws JSONException. */
public final class JsonParser {
	private final JSONObject json;

	public JsonParser(String text) throws JSONException {
		json = new JSONObject(text);
	}

	/** The array under the name, or null without one. */
	public JsonArray getJsonArray(String name) {
		// optJSONArray also gives null when the value is present but is not an array.
		JSONArray array = json.optJSONArray(name);
		return array == null ? null : new JsonArray(array);
	}
}
