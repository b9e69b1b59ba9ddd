/*
 * Thin wrapper giving parsers length, remove and object access on an org.json JSONArray.
 */
package com.fenneLin.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JSON array as the app's parsers walk it (on org.json). */
public final class JsonArray {
	final JSONArray array;

	public JsonArray(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public void remove(int index) {
		array.remove(index);
	}

	/**
	 * Throws JSONException when the element is missing or is not an object.
	 */
	public JSONObject getJsonObject(int index) throws JSONException {
		return array.getJSONObject(index);
	}
}
