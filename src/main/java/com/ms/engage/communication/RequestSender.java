package com.ms.engage.communication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.JsonParser;

/**
 * Reads the JSON answer of an API request into maps and lists: every object becomes a HashMap and
 * every array an ArrayList, so the answer's "data" object is read as values.get("data"). A refusal
 * that the server sends as {"ms_errors":{"error":{"message":...}}} also puts its message under
 * "server_error_msg", the key that HttpTransactionManager uses for server errors.
 */
public class RequestSender extends JsonParser {

	@Override
	public final HashMap parse(InputStream inputStream, int requestType, Object tag) throws IOException, JSONException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		String body = bytes.toString("UTF-8").trim();
		HashMap values = body.length() == 0 ? new HashMap() : toMap(new JSONObject(body));
		if (values.get("ms_errors") instanceof HashMap) {
			Object error = ((HashMap) values.get("ms_errors")).get("error");
			if (error instanceof HashMap && ((HashMap) error).get("message") != null) {
				values.put("server_error_msg", String.valueOf(((HashMap) error).get("message")));
			} else {
				values.put("server_error_msg", "Server Error");
			}
		}
		return values;
	}

	static HashMap toMap(JSONObject object) throws JSONException {
		HashMap map = new HashMap();
		Iterator keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static ArrayList toList(JSONArray array) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			list.add(toValue(array.get(i)));
		}
		return list;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
