/*
 * Turns JSON text into plain Java collections by recursion. toMap walks an object's keys, and
 * toValue turns nested objects into Maps, arrays into Lists and JSON null into Java null. Strings,
 * numbers and booleans stay as org.json gives them.
 */
package com.lb.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {

	/**
	 * A JSON object as a Map; nested objects become Maps and arrays Lists. Text that is no JSON
	 * object gives an empty Map.
	 */
	public static Map<String, Object> jsonToMap(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (Exception e) {
			// Also reached for null text or when any nested value fails, so a partial map is never
			// returned.
			return new HashMap<String, Object>();
		}
	}

	private static Map<String, Object> toMap(JSONObject obj) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(obj.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
