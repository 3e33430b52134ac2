/*
 * Converts org.json trees into plain Java maps and lists recursively, reads string arrays out of
 * an object, and builds a JSONArray from a list.
 */
package com.talreria.sdk.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSON to maps and lists: objects become HashMaps, arrays ArrayLists. */
public class JSONUtils {

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // Each value goes through convert, so nested objects and arrays are converted all the way
        // down: {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(json.get(key)));
        }
        return map;
    }

    public static Object convertJSONObject(JSONObject json) throws JSONException {
        return toMap(json);
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    /** The strings of the array under the key; empty when there is none. */
    public static List<String> getStringList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not strings are stored as their text form, so 5 becomes "5".
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static JSONArray toJsonArray(List<?> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object o : list) {
                // Elements are added one by one with put(Object); a null list gives an empty
                // array.
                array.put(o);
            }
        }
        return array;
    }
}
