/*
 * Parses JSON text and reads from parsed values without throwing. The two parsers return null for
 * null or malformed input. The accessors accept that null, so calls can be chained without checks.
 */
package com.jalvolio.chanamitra.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON helpers: a bad input gives null, a missing key gives "".
 */
public class JsonUtils {

    public static JSONArray getJSONArrayFromString(String json) {
        try {
            // A JSON object string such as {"a":1} is not an array, so it also yields null here.
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject getJSONObjectFromString(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject getJSONObjectFromArray(JSONArray array, int index) {
        // optJSONObject returns null for an index out of range or an element that is not an
        // object.
        return array == null ? null : array.optJSONObject(index);
    }

    public static String getStringFromJSONObj(JSONObject object, String key) {
        // A present non-string value comes back as its text; for example, the number 5 gives "5".
        return object == null ? "" : object.optString(key);
    }
}
