/*
 * Wraps a JSON configuration object and reads settings from it, falling back to
 * Config.OKHTTP_THREAD_POOL_SIZE for the thread count. parse() converts the JSON into a map, and
 * getMap() returns null until parse() has succeeded.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.config.Config;

import java.util.Map;

import org.json.JSONObject;

public class APConfig {
    private JSONObject configObject;
    private Map<String, Object> map;

    public APConfig(JSONObject configObject) {
        this.configObject = configObject;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public JSONObject getConfigObject() {
        return configObject;
    }

    public JSONObject getJson() {
        return configObject;
    }

    public JSONObject getJsonObject() {
        return configObject;
    }

    public int getHttpThreadCount() {
        // optInt returns the default when httpThreadCount is missing or cannot be read as an int.
        return configObject.optInt("httpThreadCount", Config.OKHTTP_THREAD_POOL_SIZE);
    }

    public String getSlotId() {
        return configObject.optString("slotId");
    }

    public boolean isNotEmpty() {
        // A null configObject throws inside the try, so the method returns false instead of
        // failing.
        try {
            if (configObject.length() > 0) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    public void parse() {
        try {
            // If the conversion fails, the exception goes to CoreUtils.handleExceptions and map
            // keeps its previous value.
            this.map = JSONUtils.toMap(configObject);
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    @Override
    public String toString() {
        return StringFog.decode(new byte[]{}, new byte[]{}) +
                configObject +
                "}";
    }
}
