/*
 * Converts nested Map and List structures into org.json objects, and parses JSON text without
 * throwing. mapToJson and listToJsonArray call each other recursively: maps become JSONObjects and
 * lists become JSONArrays. parseJson falls back to a fixed JSON text when the input cannot be
 * parsed.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 *
 */
public final class JsonUtils2 {

    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    private JsonUtils2() {
    }

    /**
     * 转换Map为JsonObject
     * Json of Map
     *
     * @param map map数据
     * @return JSONObject 解析完成的数据
     */
    public static JSONObject mapToJson(Map<String, Object> map) {
        // A put that fails is logged and reported, and only that key is skipped. A null map throws
        // NullPointerException.
        Set<String> keys = map.keySet();
        JSONObject jsonObject = new JSONObject();
        for (String key : keys) {
            Object value = map.get(key);
            // Scalars go in directly; JSONObject.put with a null value removes the key, so
            // null-valued entries are absent from the result.
            if (!(value instanceof List) && !(value instanceof Map)) {
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    LogUtils.w(TAG, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }

            if (value instanceof List<?>) {
                try {
                    jsonObject.put(key, listToJsonArray((List<?>) value));
                } catch (JSONException e) {
                    LogUtils.w(TAG, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }

            if (value instanceof Map<?, ?>) {
                try {
                    // Unchecked cast: the nested map's keys are assumed to be Strings.
                    jsonObject.put(key, mapToJson((Map<String, Object>) value));
                } catch (JSONException e) {
                    LogUtils.w(TAG, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
        }

        return jsonObject;
    }

    /**
     * 转换为JSONArray
     * Json of Array
     *
     * @param list List--Array集合
     * @return JSONArray 解析完成的json数据
     */
    private static JSONArray listToJsonArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();

        if (list.size() == 0) {
            return jsonArray;
        }

        // The first element alone decides how the whole list is converted. For example,
        // [[1,2],[3]] becomes nested arrays, but [map, 5] casts 5 to Map and throws
        // ClassCastException, which the JSONException catches in mapToJson do not stop.
        Object t0 = list.get(0);
        boolean isObject = t0 instanceof Map<?, ?>;
        if (isObject) {
            for (Map<String, Object> stringObjectMap : (List<Map<String, Object>>) list) {
                jsonArray.put(mapToJson(stringObjectMap));
            }
        }

        boolean isArray = t0 instanceof List<?>;
        if (isArray) {
            for (List<?> o1 : (List<List<?>>) list) {
                jsonArray.put(listToJsonArray(o1));
            }
        }

        // Lists of scalars are copied one element at a time.
        if (!isObject && !isArray) {
            for (Object e : list) {
                jsonArray.put(e);
            }
        }

        return jsonArray;
    }

    /**
     * 解析json，防止崩溃
     *
     * @param data 字符串数据
     * @return json基类
     */
    public static JSONObject parseJson(String data) {
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            LogUtils.w(TAG, "", e);

            // 解析失败时改用默认的 JSON 文本
            try {
                // When the fallback text also fails to parse, the error is reported and null is
                // returned.
                object = new JSONObject(StringFog.decode(new byte[]{}, new byte[]{}));
            } catch (JSONException e1) {
                LogUtils.w(TAG, "", e1);
                CoreUtils.handleExceptions(e1);
            }
        }
        return object;
    }
}
